package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The program's static data: the editor buffers and positions shared by SolverCanvas and
 * EquationCanvas, the spreadsheet and fit data, the font tables and the text tables.
 * Every text table indexed by the language holds six entries: 0 English, 1 French, 2 German,
 * 3 Italian, 4 Spanish, 5 Portuguese (index SolverCanvas.messageIndex).
 */
public final class Calculator {

    // ---- Editor text and positions ----

    // Main editor/program text: '\t' starts it, '\r' separates lines, '\f' ends it.
    public static char[] exprChars = new char[4000];
    // Cursor index into exprChars.
    public static int keypadIndex = 0;
    // Copy-through scratch for exprChars.
    public static char[] outputChars = new char[4000];
    // Saved copy of the user's input ('\f'-terminated), also scratch for script text.
    public static char[] tokenChars = new char[4000];
    // '\n'-terminated work line, e.g. "f(x)=...".
    public static char[] charBufD = new char[4000];
    // Scratch copies of the text (kept apart from outputChars).
    public static char[] scratchChars = new char[4000];
    public static char[] outLineBuffer = new char[4000];
    public static char[] scratchBuffer = new char[4000];

    // Left x of the edit field, y of the caret line, caret x.
    public static int inputPos = 0;
    public static int selectedIndex = 0;
    public static int lastIndex = 0;
    // Top y and bottom y limit of the text area.
    public static int currentMenu = 0;
    public static int outputPos = 0;
    // x at which the current line is drawn after horizontal scrolling.
    public static int stackTop = 0;
    // x of the edit field as set by the main canvas at start.
    public static int lineStart = 0;
    // Font height as set by the main canvas at start; top margin of the key grid.
    public static int lineHeight = 0;
    public static int topMargin = 0;
    // Right scroll limit of the editor (the canvas width).
    public static int screenWidth = 0;
    // Width in pixels of the menu box.
    public static int activeIndex = 0;

    // ---- Flags ----

    public static boolean running = false;
    public static boolean editing = false;
    public static boolean solving = false;

    // ---- Activation ----

    // Compared with CalcInit.load(); stored only on activation.
    public static String menuName = "unregistered";
    // The serial number shown on the activation screen.
    public static String currentFile = "";
    public static int[] keyHistory = new int[3];
    // Characters of the serial number (positions 0..31 are drawn).
    public static final char[] keyboardChars = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N',
        'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
    };

    // ---- Spreadsheet, fit and evaluator data (EquationCanvas) ----

    // Cell text "\t...\f", 100 rows x 5 columns from index 1.
    public static String[] varNames = new String[501];
    public static String[] funcNames = new String[501];
    // Cell values, NaN for an empty cell.
    public static double[] varValues = new double[501];
    public static double[] xValues = new double[501];
    public static double[] yValues = new double[501];
    public static double[] funcValues = new double[501];
    // Per cell: cursor index, caret x and text x inside the cell.
    public static int[] tokenCodes = new int[501];
    public static int[] varTypes = new int[501];
    public static int[] priorities = new int[501];
    // Points of the plotted series: [point][0 = y, 1 = x][series].
    public static double[][][] vectorStore = new double[100][2][10];
    // Fitted coefficients (replaced by each fit).
    public static double[][] rowVectors = new double[20][10];
    // Solver results (replaced by each solve).
    public static double[] memory = new double[20];
    // Sigma of each observation.
    public static double[] results = new double[100];
    // Periodic table cells (filled by EquationCanvas).
    public static int[] cellColors = new int[162];
    public static String[] cellLabels = new String[162];

    // Evaluator scratch: "name=rhs\t" line, right-hand side, name, result text, error text.
    public static int bufferSize = 500;
    public static char[] charBufA;
    public static char[] charBufB = new char[500];
    public static char[] charBufC = new char[500];
    public static char[] charBufF = new char[500];
    public static char[] sourceChars = new char[500];
    public static String textBufA = "";
    public static String textBufB = "";
    public static String textBufC = "";
    public static String textBufF = "";
    // Message of the last evaluation error.
    public static String callName = "";

    // Series colours (index = series).
    public static final int[] colorPalette = {
        0x000000, 0xff0000, 0x0000ff, 0x008000, 0xff00ff,
        0x808000, 0x008080, 0x800000, 0x000080, 0x808080
    };

    // ---- Fonts: face, style and size, the arguments of Font.getFont ----

    public static final int[] fontFaces = {Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL};
    public static final int[] fontStyles = {Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC};
    public static final int[] fontSizes = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
    // The same three tables under the names some canvas code still uses.
    public static final int[] colorFlags = fontFaces;
    public static final int[] angleModes = fontStyles;
    public static final int[] modifierFlags = fontSizes;

    // ---- Characters and keys ----

    public static final char[] digitChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    // Multi-tap characters of the digit keys 0..9; the first is typed on a single press.
    public static String[] keyMaps = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    // 20-key grid texts, inserted at the cursor; a label is cut at its last '('.
    public static final String[] keyLabels = {
        "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
        "1", "2", "3", "4", "5", "6", "7", "8", "9", "0"
    };
    public static final String[] shiftedKeyLabels = {
        "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
        "1", "2", "3", "4", "5", "6", "7", "8", "9", "0"
    };
    // 30-key grid texts.
    public static final String[] extKeyLabels = {
        "R/D", "cs", "3", "4", "5", "6", "7", "8", "9", "0",
        "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
        "1", "2", "3", "4", "5", "6", "7", "8", "9", "0"
    };
    public static final String[] shortFunctionNames = keyLabels;
    public static final String[] longFunctionNames = shiftedKeyLabels;

    // ---- Menus ----

    // [item][menu][language]; filled by EquationCanvas and SolverCanvas.
    public static String[][][] menuTables = new String[10][7][6];
    // Start grids, [language][cell], 2 columns x 3 rows.
    public static final String[][] mainMenuLabels = new String[6][6];
    public static final String[][] statisticsMenuLabels = new String[6][6];
    public static final String[][] toolsMenuLabels = new String[6][6];
    // [language][mode]; modes 1 and 2 are drawn after statusLabels.
    public static final String[][] errorPrefixes = new String[6][3];

    // ---- Text tables ----

    public static final String[] resultPrefixNames = {"resultPrefixNames", "resultPrefixNames", "resultPrefixNames", "resultPrefixNames", "resultPrefixNames", "resultPrefixNames"};
    public static final String[] regressionTitles = {"regressionTitles", "regressionTitles", "regressionTitles", "regressionTitles", "regressionTitles", "regressionTitles"};
    public static final String[] notANumberLabels = {"notANumberLabels", "notANumberLabels", "notANumberLabels", "notANumberLabels", "notANumberLabels", "notANumberLabels"};
    public static final String[] ofPrefixes = {"ofPrefixes", "ofPrefixes", "ofPrefixes", "ofPrefixes", "ofPrefixes", "ofPrefixes"};
    public static final String[] resultPrefixes = {"resultPrefixes", "resultPrefixes", "resultPrefixes", "resultPrefixes", "resultPrefixes", "resultPrefixes"};
    public static final String[] notDefinedLabels = {"notDefinedLabels", "notDefinedLabels", "notDefinedLabels", "notDefinedLabels", "notDefinedLabels", "notDefinedLabels"};
    public static final String[] dataInputTitles = {"dataInputTitles", "dataInputTitles", "dataInputTitles", "dataInputTitles", "dataInputTitles", "dataInputTitles"};
    public static final String[] kilogramNames = {"kilogramNames", "kilogramNames", "kilogramNames", "kilogramNames", "kilogramNames", "kilogramNames"};
    public static final String[] activationMessages = {"activationMessages", "activationMessages", "activationMessages", "activationMessages", "activationMessages", "activationMessages"};
    public static final String[] defaultTitles = {"defaultTitles", "defaultTitles", "defaultTitles", "defaultTitles", "defaultTitles", "defaultTitles"};
    public static final String[] interpolationTitles = {"interpolationTitles", "interpolationTitles", "interpolationTitles", "interpolationTitles", "interpolationTitles", "interpolationTitles"};
    public static final String[] jouleNames = {"jouleNames", "jouleNames", "jouleNames", "jouleNames", "jouleNames", "jouleNames"};
    public static final String[] columnLabels = {"columnLabels", "columnLabels", "columnLabels", "columnLabels", "columnLabels", "columnLabels"};
    public static final String[] electronVoltNames = {"electronVoltNames", "electronVoltNames", "electronVoltNames", "electronVoltNames", "electronVoltNames", "electronVoltNames"};
    public static final String[] meterNames = {"meterNames", "meterNames", "meterNames", "meterNames", "meterNames", "meterNames"};
    public static final String[] squareMeterNames = {"squareMeterNames", "squareMeterNames", "squareMeterNames", "squareMeterNames", "squareMeterNames", "squareMeterNames"};
    public static final String[] inputPrefixes = {"inputPrefixes", "inputPrefixes", "inputPrefixes", "inputPrefixes", "inputPrefixes", "inputPrefixes"};
    public static final String[] statisticsTitles = {"statisticsTitles", "statisticsTitles", "statisticsTitles", "statisticsTitles", "statisticsTitles", "statisticsTitles"};
    public static final String[] atomicMassUnitNames = {"atomicMassUnitNames", "atomicMassUnitNames", "atomicMassUnitNames", "atomicMassUnitNames", "atomicMassUnitNames", "atomicMassUnitNames"};
    public static final String[] calorieNames = {"calorieNames", "calorieNames", "calorieNames", "calorieNames", "calorieNames", "calorieNames"};
    public static final String[] curvePointsMessages = {"curvePointsMessages", "curvePointsMessages", "curvePointsMessages", "curvePointsMessages", "curvePointsMessages", "curvePointsMessages"};
    public static final String[] footNames = {"footNames", "footNames", "footNames", "footNames", "footNames", "footNames"};
    public static final String[] gallonNames = {"gallonNames", "gallonNames", "gallonNames", "gallonNames", "gallonNames", "gallonNames"};
    public static final String[] hectareNames = {"hectareNames", "hectareNames", "hectareNames", "hectareNames", "hectareNames", "hectareNames"};
    public static final String[] inchNames = {"inchNames", "inchNames", "inchNames", "inchNames", "inchNames", "inchNames"};
    public static final String[] inputValuesErrorLabels = {"inputValuesErrorLabels", "inputValuesErrorLabels", "inputValuesErrorLabels", "inputValuesErrorLabels", "inputValuesErrorLabels", "inputValuesErrorLabels"};
    public static final String[] kilogramForceNames = {"kilogramForceNames", "kilogramForceNames", "kilogramForceNames", "kilogramForceNames", "kilogramForceNames", "kilogramForceNames"};
    public static final String[] kilometerNames = {"kilometerNames", "kilometerNames", "kilometerNames", "kilometerNames", "kilometerNames", "kilometerNames"};
    public static final String[] linearSystemTitles = {"linearSystemTitles", "linearSystemTitles", "linearSystemTitles", "linearSystemTitles", "linearSystemTitles", "linearSystemTitles"};
    public static final String[] literNames = {"literNames", "literNames", "literNames", "literNames", "literNames", "literNames"};
    public static final String[] mileNames = {"mileNames", "mileNames", "mileNames", "mileNames", "mileNames", "mileNames"};
    public static final String[] millimetreNames = {"millimetreNames", "millimetreNames", "millimetreNames", "millimetreNames", "millimetreNames", "millimetreNames"};
    public static final String[] poundNames = {"poundNames", "poundNames", "poundNames", "poundNames", "poundNames", "poundNames"};
    public static final String[] rootTitles = {"rootTitles", "rootTitles", "rootTitles", "rootTitles", "rootTitles", "rootTitles"};
    public static final String[] sizeErrorLine1 = {"sizeErrorLine1", "sizeErrorLine1", "sizeErrorLine1", "sizeErrorLine1", "sizeErrorLine1", "sizeErrorLine1"};
    public static final String[] sizeErrorLine2 = {"sizeErrorLine2", "sizeErrorLine2", "sizeErrorLine2", "sizeErrorLine2", "sizeErrorLine2", "sizeErrorLine2"};
    public static final String[] sizeErrorLine3 = {"sizeErrorLine3", "sizeErrorLine3", "sizeErrorLine3", "sizeErrorLine3", "sizeErrorLine3", "sizeErrorLine3"};
    public static final String[] statusLabels = {"statusLabels", "statusLabels", "statusLabels", "statusLabels", "statusLabels", "statusLabels"};
    public static final String[] variableCountLabels = {"variableCountLabels", "variableCountLabels", "variableCountLabels", "variableCountLabels", "variableCountLabels", "variableCountLabels"};
    public static final String[] wavelengthNames = {"wavelengthNames", "wavelengthNames", "wavelengthNames", "wavelengthNames", "wavelengthNames", "wavelengthNames"};
    public static final String[] yardNames = {"yardNames", "yardNames", "yardNames", "yardNames", "yardNames", "yardNames"};
    public static final String[] activationLabels = {"activationLabels", "activationLabels", "activationLabels", "activationLabels", "activationLabels", "activationLabels"};
    public static final String[] appTitles = {"appTitles", "appTitles", "appTitles", "appTitles", "appTitles", "appTitles"};
    public static final String[] atmosphereNames = {"atmosphereNames", "atmosphereNames", "atmosphereNames", "atmosphereNames", "atmosphereNames", "atmosphereNames"};
    public static final String[] atomicMassUnitLabels = {"atomicMassUnitLabels", "atomicMassUnitLabels", "atomicMassUnitLabels", "atomicMassUnitLabels", "atomicMassUnitLabels", "atomicMassUnitLabels"};
    public static final String[] atomicVolumeLabel = {"atomicVolumeLabel", "atomicVolumeLabel", "atomicVolumeLabel", "atomicVolumeLabel", "atomicVolumeLabel", "atomicVolumeLabel"};
    public static final String[] barrelNames = {"barrelNames", "barrelNames", "barrelNames", "barrelNames", "barrelNames", "barrelNames"};
    public static final String[] boilingPointLabel = {"boilingPointLabel", "boilingPointLabel", "boilingPointLabel", "boilingPointLabel", "boilingPointLabel", "boilingPointLabel"};
    public static final String[] cancelMessages = {"cancelMessages", "cancelMessages", "cancelMessages", "cancelMessages", "cancelMessages", "cancelMessages"};
    public static final String[] cubicMeterNames = {"cubicMeterNames", "cubicMeterNames", "cubicMeterNames", "cubicMeterNames", "cubicMeterNames", "cubicMeterNames"};
    public static final String[] dataTitles = {"dataTitles", "dataTitles", "dataTitles", "dataTitles", "dataTitles", "dataTitles"};
    public static final String[] densityLabel = {"densityLabel", "densityLabel", "densityLabel", "densityLabel", "densityLabel", "densityLabel"};
    public static final String[] eighthRowLabel = {"eighthRowLabel", "eighthRowLabel", "eighthRowLabel", "eighthRowLabel", "eighthRowLabel", "eighthRowLabel"};
    public static final String[] electronegativityLabel = {"electronegativityLabel", "electronegativityLabel", "electronegativityLabel", "electronegativityLabel", "electronegativityLabel", "electronegativityLabel"};
    public static final String[] errorTitles = {"errorTitles", "errorTitles", "errorTitles", "errorTitles", "errorTitles", "errorTitles"};
    public static final String[] formulaTitles = {"formulaTitles", "formulaTitles", "formulaTitles", "formulaTitles", "formulaTitles", "formulaTitles"};
    public static final String[] fourthRowLabel = {"fourthRowLabel", "fourthRowLabel", "fourthRowLabel", "fourthRowLabel", "fourthRowLabel", "fourthRowLabel"};
    public static final String[] functionTitles = {"functionTitles", "functionTitles", "functionTitles", "functionTitles", "functionTitles", "functionTitles"};
    public static final String[] fusionHeatLabel = {"fusionHeatLabel", "fusionHeatLabel", "fusionHeatLabel", "fusionHeatLabel", "fusionHeatLabel", "fusionHeatLabel"};
    public static final String[] headerTitles = {"headerTitles", "headerTitles", "headerTitles", "headerTitles", "headerTitles", "headerTitles"};
    public static final String[] heatCapacityLabel = {"heatCapacityLabel", "heatCapacityLabel", "heatCapacityLabel", "heatCapacityLabel", "heatCapacityLabel", "heatCapacityLabel"};
    public static final String[] infoCaption = {"infoCaption", "infoCaption", "infoCaption", "infoCaption", "infoCaption", "infoCaption"};
    public static final String[] integralTitles = {"integralTitles", "integralTitles", "integralTitles", "integralTitles", "integralTitles", "integralTitles"};
    public static final String[] invalidBuiltinLabels = {"invalidBuiltinLabels", "invalidBuiltinLabels", "invalidBuiltinLabels", "invalidBuiltinLabels", "invalidBuiltinLabels", "invalidBuiltinLabels"};
    public static final String[] ionizationEnergyLabel = {"ionizationEnergyLabel", "ionizationEnergyLabel", "ionizationEnergyLabel", "ionizationEnergyLabel", "ionizationEnergyLabel", "ionizationEnergyLabel"};
    public static final String[] keysMappingLabels = {"keysMappingLabels", "keysMappingLabels", "keysMappingLabels", "keysMappingLabels", "keysMappingLabels", "keysMappingLabels"};
    public static final String[] linePointsMessages = {"linePointsMessages", "linePointsMessages", "linePointsMessages", "linePointsMessages", "linePointsMessages", "linePointsMessages"};
    public static final String[] loadingLabels = {"loadingLabels", "loadingLabels", "loadingLabels", "loadingLabels", "loadingLabels", "loadingLabels"};
    public static final String[] massLabel = {"massLabel", "massLabel", "massLabel", "massLabel", "massLabel", "massLabel"};
    public static final String[] matrixTitles = {"matrixTitles", "matrixTitles", "matrixTitles", "matrixTitles", "matrixTitles", "matrixTitles"};
    public static final String[] meltingPointLabel = {"meltingPointLabel", "meltingPointLabel", "meltingPointLabel", "meltingPointLabel", "meltingPointLabel", "meltingPointLabel"};
    public static final String[] nameLabel = {"nameLabel", "nameLabel", "nameLabel", "nameLabel", "nameLabel", "nameLabel"};
    public static final String[] ninthRowLabel = {"ninthRowLabel", "ninthRowLabel", "ninthRowLabel", "ninthRowLabel", "ninthRowLabel", "ninthRowLabel"};
    public static final String[] noSolutionLabels = {"noSolutionLabels", "noSolutionLabels", "noSolutionLabels", "noSolutionLabels", "noSolutionLabels", "noSolutionLabels"};
    public static final String[] numberLabel = {"numberLabel", "numberLabel", "numberLabel", "numberLabel", "numberLabel", "numberLabel"};
    public static final String[] passwordLabels = {"passwordLabels", "passwordLabels", "passwordLabels", "passwordLabels", "passwordLabels", "passwordLabels"};
    public static final String[] pointsNotEnoughLabels = {"pointsNotEnoughLabels", "pointsNotEnoughLabels", "pointsNotEnoughLabels", "pointsNotEnoughLabels", "pointsNotEnoughLabels", "pointsNotEnoughLabels"};
    public static final String[] polyOrderLabels = {"polyOrderLabels", "polyOrderLabels", "polyOrderLabels", "polyOrderLabels", "polyOrderLabels", "polyOrderLabels"};
    public static final String[] rowLabels = {"rowLabels", "rowLabels", "rowLabels", "rowLabels", "rowLabels", "rowLabels"};
    public static final String[] serialNumberLabels = {"serialNumberLabels", "serialNumberLabels", "serialNumberLabels", "serialNumberLabels", "serialNumberLabels", "serialNumberLabels"};
    public static final String[] solverInfos = {"solverInfos", "solverInfos", "solverInfos", "solverInfos", "solverInfos", "solverInfos"};
    public static final String[] solverTexts = {"solverTexts", "solverTexts", "solverTexts", "solverTexts", "solverTexts", "solverTexts"};
    public static final String[] solverTitles = {"solverTitles", "solverTitles", "solverTitles", "solverTitles", "solverTitles", "solverTitles"};
    public static final String[] symbolLabel = {"symbolLabel", "symbolLabel", "symbolLabel", "symbolLabel", "symbolLabel", "symbolLabel"};
    public static final String[] tableText = {"tableText", "tableText", "tableText", "tableText", "tableText", "tableText"};
    public static final String[] tableTitle = {"tableTitle", "tableTitle", "tableTitle", "tableTitle", "tableTitle", "tableTitle"};
    public static final String[] tenthRowLabel = {"tenthRowLabel", "tenthRowLabel", "tenthRowLabel", "tenthRowLabel", "tenthRowLabel", "tenthRowLabel"};
    public static final String[] thermalConductivityLabel = {"thermalConductivityLabel", "thermalConductivityLabel", "thermalConductivityLabel", "thermalConductivityLabel", "thermalConductivityLabel", "thermalConductivityLabel"};
    public static final String[] transposeLabels = {"transposeLabels", "transposeLabels", "transposeLabels", "transposeLabels", "transposeLabels", "transposeLabels"};
    public static final String[] unitConversionTitles = {"unitConversionTitles", "unitConversionTitles", "unitConversionTitles", "unitConversionTitles", "unitConversionTitles", "unitConversionTitles"};
    public static final String[] vaporizationHeatLabel = {"vaporizationHeatLabel", "vaporizationHeatLabel", "vaporizationHeatLabel", "vaporizationHeatLabel", "vaporizationHeatLabel", "vaporizationHeatLabel"};

    static {
        exprChars[0] = '\t';
        exprChars[1] = '\f';
        for (int i = 0; i < varNames.length; i++) {
            varNames[i] = "\t\f";
            varValues[i] = Double.NaN;
            xValues[i] = Double.NaN;
            yValues[i] = Double.NaN;
            funcValues[i] = Double.NaN;
        }
    }
}
