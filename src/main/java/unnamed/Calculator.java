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
    // Caret index into exprChars.
    public static int caretIndex = 0;
    // Copy-through scratch for exprChars.
    public static char[] outputChars = new char[4000];
    // Saved copy of the user's input ('\f'-terminated), also scratch for script text.
    public static char[] tokenChars = new char[4000];
    // '\n'-terminated work line, e.g. "f(x)=...".
    public static char[] lineChars = new char[4000];
    // Scratch copies of the text (kept apart from outputChars).
    public static char[] scratchChars = new char[4000];
    public static char[] outLineBuffer = new char[4000];

    // Left x of the edit field, y of the caret line, caret x.
    public static int textLeft = 0;
    public static int textCaretY = 0;
    public static int textCaretX = 0;
    // Top y and bottom y limit of the text area.
    public static int textTop = 0;
    public static int textBottomY = 0;
    // x at which the current line is drawn after horizontal scrolling.
    public static int lineX = 0;
    // Left x of the edit field and font height, as the main canvas sets them at start; top
    // margin of its key grid.
    public static int lineStart = 0;
    public static int lineHeight = 0;
    public static int topMargin = 0;
    // Right scroll limit of the editor (the canvas width).
    public static int screenWidth = 0;
    // Width in pixels of the menu box.
    public static int menuBoxWidth = 0;

    // ---- Flags ----

    // A grid cell of EquationCanvas is being edited.
    public static boolean editingCell = false;
    public static boolean solving = false;

    // ---- Activation ----

    // The registration mark: compared with CalcInit.load(), stored only on activation.
    public static String menuName = "registered";
    // The serial number shown on the activation screen.
    public static String currentFile = "";
    public static int[] keyHistory = new int[3];
    // Characters of the serial number (the serial draws from entries 0..31).
    public static final char[] keyboardChars = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N',
        'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
    };

    // ---- Spreadsheet, fit and evaluator data (EquationCanvas) ----

    // Cell text "\t...\f", 100 rows x 5 columns from index 1.
    public static String[] cellTexts = new String[501];
    public static String[] savedCellTexts = new String[501];
    // Cell values of matrix A, matrix B and of a result, and a saved copy of A's; NaN for an
    // empty cell.
    public static double[] valuesA = new double[501];
    public static double[] valuesB = new double[501];
    public static double[] resultValues = new double[501];
    public static double[] savedValuesA = new double[501];
    // Per cell: caret index, caret x and text scroll x inside the cell.
    public static int[] cellCaretIndex = new int[501];
    public static int[] cellCaretX = new int[501];
    public static int[] cellScrollX = new int[501];
    // Points of the plotted series: [point][0 = y, 1 = x][series].
    public static double[][][] seriesPoints = new double[100][2][10];
    // Fitted coefficients (replaced by each fit).
    public static double[][] curveCoefficients = new double[20][10];
    // Coefficients of the multiple regression (replaced by each solve).
    public static double[] regressionCoefficients = new double[20];
    // Sigma of each observation.
    public static double[] sigmas = new double[100];
    // Periodic table cells (filled by EquationCanvas).
    public static int[] cellColors = new int[162];
    public static String[] cellLabels = new String[162];

    // Evaluator scratch: "name=rhs\t" line, right-hand side, variable name, result line, error
    // text; then the line, right-hand side and name as Strings, and the number text of a value.
    public static int bufferSize = 500;
    public static char[] equationChars;
    public static char[] rhsChars = new char[500];
    public static char[] varNameChars = new char[500];
    public static char[] resultLineChars = new char[500];
    public static char[] errorChars = new char[500];
    public static String equationText = "";
    public static String rhsText = "";
    public static String varNameText = "";
    public static String valueString = "";
    // Message of the last evaluation error.
    public static String errorText = "";

    // Series colours (index = series).
    public static final int[] colorPalette = {
        0x000000, 0xff0000, 0x0000ff, 0x008000, 0xff00ff,
        0x808000, 0x008080, 0x800000, 0x000080, 0x808080
    };

    // ---- Fonts: face, style and size, the arguments of Font.getFont ----

    public static final int[] fontFaces = {Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL};
    public static final int[] fontStyles = {Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC};
    public static final int[] fontSizes = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};

    // ---- Characters and keys ----

    public static final char[] digitChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    // Multi-tap characters of the digit keys 0..9 (digits, letters and the operators and signs of
    // expressions and scripts); the first is the one a single press types.
    public static String[] keyMaps = {
        "0 +-*/^=", "1.,;:()[]{}<>!", "2abc", "3def", "4ghi",
        "5jkl", "6mno", "7pqrs", "8tuv", "9wxyz"
    };
    // The 20-key grid of the function screens (5 columns, 4 rows), the text a key inserts at the
    // cursor. A label is drawn cut at its last '(', so "sin(" shows as "sin". Digits, '.', '-' and
    // '+' come from the phone keys. The function names are those FunctionTable knows.
    public static final String[] keyLabels = {
        "x", "*", "sin(", "cos(", "tan(",
        "/", "^", "(", ")", "exp(",
        "ln(", "abs(", "log(", "sqrt(", "asin(",
        "acos(", "atan(", "sinh(", "cosh(", "tanh("
    };
    // The grid of the f(x,y) screen (3D graph): "y" sits in the cell of "abs(", and erf and gamma
    // take the places of the hyperbolic functions.
    public static final String[] plot3DKeyLabels = {
        "x", "*", "sin(", "cos(", "tan(",
        "/", "^", "(", ")", "exp(",
        "ln(", "y", "log(", "sqrt(", "abs(",
        "asin(", "acos(", "atan(", "erf(", "gamma("
    };
    // The 30-key grid of the calculator (5 columns, 6 rows). "R/D" switches radians/degrees and
    // "cs" clears the input; the other keys insert their text.
    public static final String[] extKeyLabels = {
        "*", "/", "sin(", "cos(", "tan(",
        "^", "(", ")", "sqrt(", "exp(",
        "ln(", "abs(", "log(", "ans", "asin(",
        "acos(", "atan(", "sinh(", "cosh(", "tanh(",
        "erf(", "gamma(", "=", "int(", "x",
        "E", "R/D", "cs", "pi", "floor("
    };

    // ---- Menus ----

    // [item][menu][language]; filled by EquationCanvas and SolverCanvas.
    public static String[][][] menuTables = new String[10][7][6];
    // Start grids, [language][cell]; cell i is column i % 2, row i / 2.
    public static final String[][] mainMenuLabels = {
        {"Calculator", "Polynomial", "Integral", "f(x)=0", "Linear system", "More"},
        {"Calculatrice", "Polynôme", "Intégrale", "f(x)=0", "Syst. linéaire", "Suite"},
        {"Rechner", "Polynom", "Integral", "f(x)=0", "Lin. System", "Weiter"},
        {"Calcolatrice", "Polinomio", "Integrale", "f(x)=0", "Sist. lineare", "Altro"},
        {"Calculadora", "Polinomio", "Integral", "f(x)=0", "Sist. lineal", "Más"},
        {"Calculadora", "Polinômio", "Integral", "f(x)=0", "Sist. linear", "Mais"}
    };
    public static final String[][] statisticsMenuLabels = {
        {"Statistics", "Regression", "Interpolation", "Matrix", "Back", "More"},
        {"Statistiques", "Régression", "Interpolation", "Matrice", "Retour", "Suite"},
        {"Statistik", "Regression", "Interpolation", "Matrix", "Zurück", "Weiter"},
        {"Statistica", "Regressione", "Interpolazione", "Matrice", "Indietro", "Altro"},
        {"Estadística", "Regresión", "Interpolación", "Matriz", "Atrás", "Más"},
        {"Estatística", "Regressão", "Interpolação", "Matriz", "Voltar", "Mais"}
    };
    public static final String[][] toolsMenuLabels = {
        {"Periodic table", "Mol. weight", "2D graph", "3D graph", "Units", "Back"},
        {"Tableau périod.", "Masse molaire", "Graphe 2D", "Graphe 3D", "Unités", "Retour"},
        {"Periodensystem", "Molmasse", "2D-Grafik", "3D-Grafik", "Einheiten", "Zurück"},
        {"Tavola period.", "Massa molare", "Grafico 2D", "Grafico 3D", "Unità", "Indietro"},
        {"Tabla periód.", "Masa molar", "Gráfica 2D", "Gráfica 3D", "Unidades", "Atrás"},
        {"Tabela period.", "Massa molar", "Gráfico 2D", "Gráfico 3D", "Unidades", "Voltar"}
    };
    // [language][mode], drawn after modeLabels in the editor's title bar: 1 in the alternate
    // mode (blue), 2 otherwise (red).
    public static final String[][] modeNames = {
        {"Error", "Result", "Input"},
        {"Erreur", "Résultat", "Saisie"},
        {"Fehler", "Ergebnis", "Eingabe"},
        {"Errore", "Risultato", "Inserimento"},
        {"Error", "Resultado", "Entrada"},
        {"Erro", "Resultado", "Entrada"}
    };

    // ---- Text tables, [language] ----

    // Titles, prompts and messages of the main canvas.
    public static final String[] appTitles = {
        "Calculator", "Calculatrice", "Rechner", "Calcolatrice", "Calculadora", "Calculadora"
    };
    public static final String[] solverTitles = {
        "Polynomial equation", "Équation polynomiale", "Polynomgleichung",
        "Equazione polinomiale", "Ecuación polinómica", "Equação polinomial"
    };
    public static final String[] solverTexts = {
        "Polynomial equation", "Équation polynomiale", "Polynomgleichung",
        "Equazione polinomiale", "Ecuación polinómica", "Equação polinomial"
    };
    public static final String[] solverInfos = {
        "Degree: ", "Degré : ", "Grad: ", "Grado: ", "Grado: ", "Grau: "
    };
    public static final String[] loadingLabels = {
        "Solving...", "Résolution...", "Berechnung...", "Risoluzione...", "Resolviendo...", "Resolvendo..."
    };
    public static final String[] noSolutionLabels = {
        "No solution found", "Pas de solution", "Keine Lösung gefunden",
        "Nessuna soluzione", "No hay solución", "Nenhuma solução"
    };
    public static final String[] integralTitles = {
        "Integration", "Intégration", "Integration", "Integrazione", "Integración", "Integração"
    };
    public static final String[] functionTitles = {
        "Integration", "Intégration", "Integration", "Integrazione", "Integración", "Integração"
    };
    public static final String[] rootTitles = {
        "Solve f(x)=0", "Résoudre f(x)=0", "Löse f(x)=0",
        "Risolvi f(x)=0", "Resolver f(x)=0", "Resolver f(x)=0"
    };
    public static final String[] linearSystemTitles = {
        "Linear system", "Système linéaire", "Lineares System",
        "Sistema lineare", "Sistema lineal", "Sistema linear"
    };
    public static final String[] dataTitles = {
        "Linear system", "Système linéaire", "Lineares System",
        "Sistema lineare", "Sistema lineal", "Sistema linear"
    };
    public static final String[] variableCountLabels = {
        "Number of unknowns: ", "Nb d'inconnues : ", "Anzahl Unbekannte: ",
        "Num. di incognite: ", "Nº de incógnitas: ", "Nº de incógnitas: "
    };
    public static final String[] headerTitles = {
        "Result", "Résultat", "Ergebnis", "Risultato", "Resultado", "Resultado"
    };
    public static final String[] cancelMessages = {
        "Calculating...", "Calcul en cours...", "Berechnung...",
        "Calcolo in corso...", "Calculando...", "Calculando..."
    };
    public static final String[] inputValuesErrorLabels = {
        "Invalid input values", "Valeurs incorrectes", "Ungültige Eingabe",
        "Valori non validi", "Valores no válidos", "Valores inválidos"
    };
    public static final String[] activationLabels = {
        "Activation", "Activation", "Aktivierung", "Attivazione", "Activación", "Ativação"
    };
    public static final String[] serialNumberLabels = {
        "Serial number:", "Numéro de série :", "Seriennummer:",
        "Numero di serie:", "Número de serie:", "Número de série:"
    };
    public static final String[] passwordLabels = {
        "Activation code:", "Code d'activation :", "Aktivierungscode:",
        "Codice attivazione:", "Código de activación:", "Código de ativação:"
    };
    public static final String[] modeLabels = {
        "Mode: ", "Mode : ", "Modus: ", "Modo: ", "Modo: ", "Modo: "
    };
    public static final String[] keysMappingLabels = {
        "Key mapping", "Config. touches", "Tastenbelegung",
        "Mappatura tasti", "Asignación de teclas", "Mapeamento de teclas"
    };
    public static final String[] unitConversionTitles = {
        "Unit conversion", "Conversion d'unités", "Einheitenumrechnung",
        "Conversione unità", "Conversión de unidades", "Conversão de unidades"
    };
    public static final String[] pressKeyLabels = {
        "Press a key", "Appuyez sur une touche", "Taste drücken",
        "Premere un tasto", "Pulse una tecla", "Pressione uma tecla"
    };

    // Expression errors, shown after a name or a quote; the syntax error brings its own quote.
    public static final String[] notDefinedLabels = {
        "not defined", "non défini", "nicht definiert", "non definito", "no definido", "não definido"
    };
    public static final String[] notANumberLabels = {
        "not a number", "pas un nombre", "keine Zahl", "non è un numero", "no es un número", "não é um número"
    };
    public static final String[] activationMessages = {
        "needs activation", "nécessite l'activation", "erfordert Aktivierung",
        "richiede l'attivazione", "requiere activación", "requer ativação"
    };
    public static final String[] invalidBuiltinLabels = {
        "unknown function", "fonction inconnue", "unbekannte Funktion",
        "funzione sconosciuta", "función desconocida", "função desconhecida"
    };
    public static final String[] syntaxErrorLabels = {
        "   'syntax error", "   'erreur de syntaxe", "   'Syntaxfehler",
        "   'errore di sintassi", "   'error de sintaxis", "   'erro de sintaxe"
    };

    // EquationCanvas titles, prompts and messages. The prefixes end with a space, as in
    // "Result " + "of " + "A*B" and "Input " + "error".
    public static final String[] calculationErrorLabels = {
        "Calculation error", "Erreur de calcul", "Rechenfehler",
        "Errore di calcolo", "Error de cálculo", "Erro de cálculo"
    };
    public static final String[] errorTitles = {"Error", "Erreur", "Fehler", "Errore", "Error", "Erro"};
    public static final String[] statisticsTitles = {
        "Statistics", "Statistiques", "Statistik", "Statistica", "Estadística", "Estatística"
    };
    public static final String[] regressionTitles = {
        "Regression", "Régression", "Regression", "Regressione", "Regresión", "Regressão"
    };
    public static final String[] interpolationTitles = {
        "Interpolation", "Interpolation", "Interpolation", "Interpolazione", "Interpolación", "Interpolação"
    };
    public static final String[] matrixTitles = {
        "Matrix", "Matrice", "Matrix", "Matrice", "Matriz", "Matriz"
    };
    public static final String[] dataInputTitles = {
        "Data input", "Saisie des données", "Dateneingabe",
        "Inserimento dati", "Entrada de datos", "Entrada de dados"
    };
    public static final String[] formulaTitles = {
        "Formula: ", "Formule : ", "Formel: ", "Formula: ", "Fórmula: ", "Fórmula: "
    };
    public static final String[] rowLabels = {"Row", "Lig", "Zeile", "Riga", "Fila", "Lin"};
    public static final String[] columnLabels = {"Col", "Col", "Sp", "Col", "Col", "Col"};
    public static final String[] resultPrefixes = {
        "Result ", "Résultat ", "Ergebnis ", "Risultato ", "Resultado ", "Resultado "
    };
    public static final String[] inputPrefixes = {
        "Input ", "Saisie ", "Eingabe ", "Inserimento ", "Entrada ", "Entrada "
    };
    public static final String[] ofPrefixes = {"of ", "de ", "von ", "di ", "de ", "de "};
    public static final String[] transposeLabels = {
        "Transpose ", "Transposée ", "Transponierte ", "Trasposta ", "Traspuesta ", "Transposta "
    };
    public static final String[] sizeErrorLine1 = {
        "Error:", "Erreur :", "Fehler:", "Errore:", "Error:", "Erro:"
    };
    public static final String[] sizeErrorLine2 = {
        "wrong matrix", "dimensions de", "ungültige", "dimensioni della", "dimensiones de", "dimensões da"
    };
    public static final String[] sizeErrorLine3 = {
        "dimensions", "matrice invalides", "Matrixgröße",
        "matrice errate", "matriz erróneas", "matriz inválidas"
    };
    public static final String[] curvePointsMessages = {
        "Minimum 3 points", "Minimum 3 points", "Mindestens 3 Punkte",
        "Minimo 3 punti", "Mínimo 3 puntos", "Mínimo 3 pontos"
    };
    public static final String[] linePointsMessages = {
        "Minimum 2 points", "Minimum 2 points", "Mindestens 2 Punkte",
        "Minimo 2 punti", "Mínimo 2 puntos", "Mínimo 2 pontos"
    };
    public static final String[] pointsNotEnoughLabels = {
        "Not enough points", "Pas assez de points", "Zu wenige Punkte",
        "Punti insufficienti", "Puntos insuficientes", "Pontos insuficientes"
    };
    public static final String[] polyOrderLabels = {
        "Polynomial order: ", "Ordre du polynôme : ", "Polynomgrad: ",
        "Grado polinomio: ", "Orden polinomio: ", "Ordem polinômio: "
    };
    public static final String[] atXLabels = {
        "At x = ", "En x = ", "Bei x = ", "In x = ", "En x = ", "Em x = "
    };

    // Periodic table: titles and the labels of the element info rows. The code adds the units,
    // e.g. "(K): ", after the label; a label without a unit ends in ": ".
    public static final String[] tableTitle = {
        "Periodic table", "Tableau périodique", "Periodensystem",
        "Tavola periodica", "Tabla periódica", "Tabela periódica"
    };
    public static final String[] tableText = {
        "Periodic table", "Tableau périodique", "Periodensystem",
        "Tavola periodica", "Tabla periódica", "Tabela periódica"
    };
    public static final String[] infoCaption = {
        "Element properties", "Propriétés", "Eigenschaften", "Proprietà", "Propiedades", "Propriedades"
    };
    public static final String[] nameLabel = {"Name: ", "Nom : ", "Name: ", "Nome: ", "Nombre: ", "Nome: "};
    public static final String[] numberLabel = {
        "Atomic number: ", "Numéro atomique : ", "Ordnungszahl: ",
        "Numero atomico: ", "Número atómico: ", "Número atômico: "
    };
    public static final String[] symbolLabel = {
        "Symbol: ", "Symbole : ", "Symbol: ", "Simbolo: ", "Símbolo: ", "Símbolo: "
    };
    public static final String[] categoryLabel = {
        "Category: ", "Catégorie : ", "Kategorie: ", "Categoria: ", "Categoría: ", "Categoria: "
    };
    public static final String[] massLabel = {
        "Atomic mass ", "Masse atomique ", "Atommasse ", "Massa atomica ", "Masa atómica ", "Massa atômica "
    };
    public static final String[] meltingPointLabel = {
        "Melting point ", "Point de fusion ", "Schmelzpunkt ",
        "Punto di fusione ", "Punto de fusión ", "Ponto de fusão "
    };
    public static final String[] boilingPointLabel = {
        "Boiling point ", "Point d'ébullition ", "Siedepunkt ",
        "Punto di ebollizione ", "Punto de ebullición ", "Ponto de ebulição "
    };
    public static final String[] electronConfigurationLabel = {
        "Electron config.: ", "Config. électronique : ", "Elektronenkonfig.: ",
        "Config. elettronica: ", "Config. electrónica: ", "Config. eletrônica: "
    };
    public static final String[] oxidationStatesLabel = {
        "Oxidation states: ", "États d'oxydation : ", "Oxidationsstufen: ",
        "Stati di ossidazione: ", "Estados de oxidación: ", "Estados de oxidação: "
    };
    public static final String[] crystalStructureLabel = {
        "Crystal structure: ", "Structure cristalline : ", "Kristallstruktur: ",
        "Struttura cristallina: ", "Estructura cristalina: ", "Estrutura cristalina: "
    };
    public static final String[] electronegativityLabel = {
        "Electronegativity ", "Électronégativité ", "Elektronegativität ",
        "Elettronegatività ", "Electronegatividad ", "Eletronegatividade "
    };
    public static final String[] densityLabel = {
        "Density ", "Densité ", "Dichte ", "Densità ", "Densidad ", "Densidade "
    };
    public static final String[] ionizationEnergyLabel = {
        "Ionization energy ", "Énergie d'ionisation ", "Ionisierungsenergie ",
        "Energia di ionizzazione ", "Energía de ionización ", "Energia de ionização "
    };
    public static final String[] heatCapacityLabel = {
        "Heat capacity ", "Capacité thermique ", "Wärmekapazität ",
        "Capacità termica ", "Capacidad calorífica ", "Capacidade térmica "
    };
    public static final String[] atomicVolumeLabel = {
        "Atomic volume ", "Volume atomique ", "Atomvolumen ",
        "Volume atomico ", "Volumen atómico ", "Volume atômico "
    };
    public static final String[] fusionHeatLabel = {
        "Heat of fusion ", "Chaleur de fusion ", "Schmelzwärme ",
        "Calore di fusione ", "Calor de fusión ", "Calor de fusão "
    };
    public static final String[] thermalConductivityLabel = {
        "Thermal conductivity ", "Conductivité thermique ", "Wärmeleitfähigkeit ",
        "Conducibilità termica ", "Conductividad térmica ", "Condutividade térmica "
    };
    public static final String[] vaporizationHeatLabel = {
        "Heat of vaporization ", "Chaleur de vaporisation ", "Verdampfungswärme ",
        "Calore di vaporizzazione ", "Calor de vaporización ", "Calor de vaporização "
    };

    // Unit conversion: the prefix of a result label and the unit names.
    public static final String[] resultPrefixNames = {"In ", "En ", "In ", "In ", "En ", "Em "};
    public static final String[] wavelengthNames = {
        "Wavelength", "Longueur d'onde", "Wellenlänge",
        "Lunghezza d'onda", "Longitud de onda", "Comprimento de onda"
    };
    public static final String[] jouleNames = {"Joule", "Joule", "Joule", "Joule", "Julio", "Joule"};
    public static final String[] electronVoltNames = {
        "Electron volt", "Électron-volt", "Elektronvolt", "Elettronvolt", "Electronvoltio", "Elétron-volt"
    };
    public static final String[] calorieNames = {
        "Calorie", "Calorie", "Kalorie", "Caloria", "Caloría", "Caloria"
    };
    public static final String[] poundNames = {"Pound", "Livre", "Pfund", "Libbra", "Libra", "Libra"};
    public static final String[] kilogramNames = {
        "Kilogram", "Kilogramme", "Kilogramm", "Chilogrammo", "Kilogramo", "Quilograma"
    };
    public static final String[] atomicMassUnitNames = {
        "Atomic mass unit", "Unité de masse atomique", "Atommasseneinheit",
        "Unità di massa atomica", "Unidad de masa atómica", "Unidade de massa atômica"
    };
    public static final String[] atmosphereNames = {
        "Atmosphere", "Atmosphère", "Atmosphäre", "Atmosfera", "Atmósfera", "Atmosfera"
    };
    public static final String[] kilogramForceNames = {
        "Kilogram-force", "Kilogramme-force", "Kilopond",
        "Chilogrammo forza", "Kilogramo fuerza", "Quilograma-força"
    };
    public static final String[] cubicMeterNames = {
        "Cubic meter", "Mètre cube", "Kubikmeter", "Metro cubo", "Metro cúbico", "Metro cúbico"
    };
    public static final String[] barrelNames = {"Barrel", "Baril", "Barrel", "Barile", "Barril", "Barril"};
    public static final String[] squareMeterNames = {
        "Square meter", "Mètre carré", "Quadratmeter", "Metro quadrato", "Metro cuadrado", "Metro quadrado"
    };
    public static final String[] hectareNames = {
        "Hectare", "Hectare", "Hektar", "Ettaro", "Hectárea", "Hectare"
    };
    public static final String[] inchNames = {"Inch", "Pouce", "Zoll", "Pollice", "Pulgada", "Polegada"};
    public static final String[] millimetreNames = {
        "Millimeter", "Millimètre", "Millimeter", "Millimetro", "Milímetro", "Milímetro"
    };
    public static final String[] meterNames = {"Meter", "Mètre", "Meter", "Metro", "Metro", "Metro"};
    public static final String[] footNames = {"Foot", "Pied", "Fuß", "Piede", "Pie", "Pé"};
    public static final String[] yardNames = {"Yard", "Yard", "Yard", "Iarda", "Yarda", "Jarda"};
    public static final String[] kilometerNames = {
        "Kilometer", "Kilomètre", "Kilometer", "Chilometro", "Kilómetro", "Quilômetro"
    };
    public static final String[] mileNames = {"Mile", "Mile", "Meile", "Miglio", "Milla", "Milha"};
    public static final String[] literNames = {"Liter", "Litre", "Liter", "Litro", "Litro", "Litro"};
    public static final String[] gallonNames = {"Gallon", "Gallon", "Gallone", "Gallone", "Galón", "Galão"};

    static {
        exprChars[0] = '\t';
        exprChars[1] = '\f';
        // Every cell starts empty: its text is "\t\f" and its values are NaN.
        for (int i = 0; i < cellTexts.length; i++) {
            cellTexts[i] = "\t\f";
            valuesA[i] = Double.NaN;
            valuesB[i] = Double.NaN;
            resultValues[i] = Double.NaN;
            savedValuesA[i] = Double.NaN;
        }
    }
}
