package unnamed;

import ValdaLin.TextInputMIDlet;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The editor of the script language (menu 6 of Calculator.menuTables) and the file chooser of the
 * regression and interpolation grids. The text is Calculator.exprChars ('\t' start, '\r' between
 * lines, '\f' end); the main canvas draws it, draws the menu and runs the script. A file is one
 * record of the store "files": its name, then its text without the two end marks.
 */
public final class DialogScreen extends Canvas {
    // True only while the user's own script runs; MathFunction then applies the demo limits.
    public static boolean strictMode;
    // The main canvas has drawn the result of a run; the next key returns to the text.
    public static boolean resultShown;
    // The file list, or the line for a file name, is on screen.
    public static boolean inputActive;
    // The script text is on screen for editing.
    public static boolean editActive;

    public Displayable owner;
    public TextInputMIDlet midlet;
    public SolverCanvas mainCanvas;
    public Timer timer;
    // The script waits here while the file list or the name line uses exprChars.
    public char[] savedText = new char[4000];
    // Record ids of the listed files, in list order.
    public Vector fileIds = new Vector();
    public boolean naming;
    public boolean menuShown;
    public boolean running;
    public boolean redraw = true;
    public boolean caretShown;
    // Caret: text line, column in it, and screen row of that line.
    public int line;
    public int col;
    public int row;
    // Key waiting for paint, and the multi-tap state of the last digit key.
    public int key;
    public int lastKey;
    public int tapIndex;
    public long tapTime;

    /**
     * The main canvas opens the editor on its emptied text; an EquationCanvas opens the file list
     * straight away and gets the chosen file's numbers in its grid.
     */
    public DialogScreen(Displayable owner, TextInputMIDlet midlet) {
        this.owner = owner;
        this.midlet = midlet;
        mainCanvas = midlet.mainCanvas;
        setFullScreenMode(true);
        resultShown = false;
        strictMode = false;
        if (owner instanceof EquationCanvas) {
            openList();
        } else {
            editActive = true;
            inputActive = false;
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(new OwnerRefreshTask(this), 500L, 500L);
        midlet.display.setCurrent(this);
    }

    // Called by OwnerRefreshTask every 500 ms; the paint that follows blinks the caret.
    public final void refresh() {
        repaint();
    }

    protected final synchronized void keyPressed(int k) {
        // While a run is on, -7 only asks it to stop, as on the main canvas.
        if (running) {
            if (k == -7)
                mainCanvas.cancelled = true;
            return;
        }
        key = k;
        repaint();
    }

    /**
     * While a script runs, the main canvas's paint steps it on this screen and draws its result.
     * Otherwise a waiting key is handled, the screen redrawn when needed, or the caret blinked.
     */
    public final void paint(Graphics g) {
        if (running) {
            mainCanvas.paint(g);
            if (mainCanvas.scriptRunning) {
                repaint();
                return;
            }
            running = false;
            strictMode = false;
            resultShown = true;
            return;
        }
        if (key != 0) {
            int k = key;
            key = 0;
            handleKey(g, k);
        }
        if (running)
            return;
        if (redraw) {
            redraw = false;
            drawScreen(g);
        } else if (!menuShown && !resultShown) {
            caretShown = !caretShown;
            g.setColor(caretShown ? 0 : 0xFFFFFF);
            g.drawLine(Calculator.textCaretX, Calculator.textCaretY + 1, Calculator.textCaretX,
                    Calculator.textCaretY + mainCanvas.font.getHeight() - 2);
        }
    }

    // Title bar, text (through layoutLine, which also draws the count and the mode label) and the
    // Menu / Back bar.
    private void drawScreen(Graphics g) {
        SolverCanvas mc = mainCanvas;
        Font small = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        int bar = small.getHeight() + 4;
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xF0F000);
        g.fillRect(0, 0, getWidth(), bar);
        g.setFont(small);
        g.setColor(0);
        g.drawString(Calculator.modeLabels[SolverCanvas.messageIndex], 0, 4, Graphics.TOP | Graphics.LEFT);
        mc.paintCharCount(g);
        int fh = mc.font.getHeight();
        Calculator.textTop = bar + 2;
        Calculator.textBottomY = getHeight() - 2 * fh;
        Calculator.textLeft = 2;
        if (row > line)
            row = line;
        if (row > (Calculator.textBottomY - Calculator.textTop) / fh)
            row = (Calculator.textBottomY - Calculator.textTop) / fh;
        Calculator.textCaretY = Calculator.textTop + row * fh;
        mc.cursorPosIndex = line;
        mc.cx = col;
        mc.layoutLine(g);
        col = mc.cx;
        if (inputActive) {
            // The list and the name line are titled with their menu item.
            g.setFont(small);
            g.setColor(0xF0F000);
            g.fillRect(0, 0, getWidth() - 5 * small.charWidth('W') - 1, bar);
            g.setColor(0);
            g.drawString(Calculator.menuTables[naming ? 4 : 3][6][SolverCanvas.messageIndex], 0, 4, Graphics.TOP | Graphics.LEFT);
            g.setFont(mc.font);
        }
        mc.paintMenuBar(g);
        caretShown = false;
    }

    private void handleKey(Graphics g, int k) {
        SolverCanvas mc = mainCanvas;
        if (resultShown) {
            resultShown = false;
            redraw = true;
            return;
        }
        if (menuShown) {
            if (k == -2) {
                mc.moveSelectionDown(g);
            } else if (k == -1) {
                mc.scrollUp(g);
            } else if (k == -5) {
                menuShown = false;
                redraw = true;
                doMenuItem(g, mc.highlightIndex);
            } else if (k == -6 || k == -7) {
                menuShown = false;
                redraw = true;
            }
            return;
        }
        // The file list only moves, opens and closes.
        if (inputActive && !naming && k != -1 && k != -2 && k != -5 && k != -7)
            return;
        int p = SolverCanvas.lineStartOf(line) + col;
        switch (k) {
            case -6:
                if (editActive) {
                    // openMenu lowers visibleCount to the length of a shorter menu, so the
                    // window of five rows is set again.
                    mc.menuId = 6;
                    mc.visibleCount = 5;
                    mc.openMenu(g);
                    g.drawImage(TextInputMIDlet.down_active, getWidth() / 2, getHeight() - 7, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(TextInputMIDlet.up_inactive, getWidth() / 2, getHeight() - 14, Graphics.TOP | Graphics.LEFT);
                    menuShown = true;
                }
                return;
            case -7:
                if (inputActive) {
                    closeList();
                } else {
                    leave();
                    mc.returnToMenu();
                }
                return;
            case -5:
                if (!inputActive)
                    insert('\r');
                else if (naming)
                    saveFile();
                else
                    openFile();
                break;
            case -8:
                // A line with a result or error after its quote loses that part first.
                int length = SolverCanvas.findTextEnd();
                Calculator.caretIndex = p;
                mc.paintWrapped(g, true);
                if (SolverCanvas.findTextEnd() != length) {
                    col = Calculator.caretIndex - SolverCanvas.lineStartOf(line);
                } else if (p > 0) {
                    if (Calculator.exprChars[p] == '\r') {
                        line--;
                        col = p - SolverCanvas.lineStartOf(line) - 1;
                        if (row > 0)
                            row--;
                    } else {
                        col--;
                    }
                    for (; Calculator.exprChars[p] != '\f'; p++)
                        Calculator.exprChars[p] = Calculator.exprChars[p + 1];
                }
                break;
            case -1:
                if (line > 0) {
                    line--;
                    row--;
                }
                break;
            case -2:
                if (line < SolverCanvas.countLinesUpTo(SolverCanvas.findTextEnd())) {
                    line++;
                    row++;
                }
                break;
            case -3:
                if (col > 0) {
                    col--;
                } else if (line > 0) {
                    line--;
                    row--;
                    col = 4000;
                }
                break;
            case -4:
                if (Calculator.exprChars[p + 1] == '\r') {
                    line++;
                    row++;
                    col = 0;
                } else if (Calculator.exprChars[p + 1] != '\f') {
                    col++;
                }
                break;
            case '#':
                insert('-');
                break;
            case '*':
                insert('.');
                break;
            default:
                if (k < '0' || k > '9')
                    return;
                // Multi-tap: the same key again within a second replaces the character it typed.
                String map = Calculator.keyMaps[k - '0'];
                long now = System.currentTimeMillis();
                if (k == lastKey && now - tapTime < 1000L && map.length() > 1) {
                    tapIndex = (tapIndex + 1) % map.length();
                    Calculator.exprChars[p] = map.charAt(tapIndex);
                } else {
                    tapIndex = 0;
                    insert(map.charAt(0));
                }
                tapTime = now;
                break;
        }
        if (row < 0)
            row = 0;
        lastKey = k;
        redraw = true;
    }

    // Inserts c after the caret's character; the text stays under the 3996 the main canvas allows.
    private void insert(char c) {
        int end = SolverCanvas.findTextEnd();
        if (end >= 3996)
            return;
        int at = SolverCanvas.lineStartOf(line) + col + 1;
        for (; end >= at; end--)
            Calculator.exprChars[end + 1] = Calculator.exprChars[end];
        Calculator.exprChars[at] = c;
        col++;
        if (c == '\r') {
            line++;
            row++;
            col = 0;
        }
    }

    private void doMenuItem(Graphics g, int item) {
        SolverCanvas mc = mainCanvas;
        switch (item) {
            case 0:
                // Evaluate, as the main canvas's own jobs do: the text is kept in tokenChars,
                // which the end of the run puts back, and the result screen is prepared.
                mc.copyInputToBuffer(g);
                strictMode = true;
                SolverCanvas.errorFlag = false;
                mc.initBuffers(g);
                if (mc.scriptRunning) {
                    running = true;
                    redraw = false;
                    repaint();
                    return;
                }
                strictMode = false;
                // Refused before the run: the message goes after the statement's line.
                if (SolverCanvas.errorFlag) {
                    SolverCanvas.errorFlag = false;
                    mc.insertLine(g, mc.lastDegree);
                    line = SolverCanvas.countLinesUpTo(mc.lastDegree);
                    row = line;
                    col = 4000;
                }
                break;
            case 1:
                setText("\t\f");
                break;
            case 2:
                setText(new ProgramTexts().demoProgram);
                break;
            case 3:
                openList();
                break;
            case 4:
                System.arraycopy(Calculator.exprChars, 0, savedText, 0, savedText.length);
                setText("\t\f");
                editActive = false;
                inputActive = true;
                naming = true;
                break;
            case 5:
                leave();
                mc.openHelpScreen();
                break;
            case 6:
                leave();
                mc.returnToMenu();
                break;
        }
    }

    private void setText(String text) {
        text.getChars(0, text.length(), Calculator.exprChars, 0);
        line = 0;
        col = 0;
        row = 0;
    }

    private void leave() {
        timer.cancel();
        strictMode = false;
        editActive = false;
        inputActive = false;
    }

    // The list of saved names, one a line, takes the place of the text until a name is chosen.
    private void openList() {
        System.arraycopy(Calculator.exprChars, 0, savedText, 0, savedText.length);
        Vector names = new Vector();
        try {
            listFiles(names).closeRecordStore();
        } catch (Exception e) {
        }
        StringBuffer list = new StringBuffer("\t");
        for (int i = 0; i < names.size(); i++) {
            if (i > 0)
                list.append('\r');
            list.append((String) names.elementAt(i));
        }
        setText(list.append('\f').toString());
        editActive = false;
        inputActive = true;
        naming = false;
        redraw = true;
    }

    private void closeList() {
        System.arraycopy(savedText, 0, Calculator.exprChars, 0, savedText.length);
        line = 0;
        col = 0;
        row = 0;
        inputActive = false;
        naming = false;
        if (owner instanceof EquationCanvas) {
            leave();
            ((EquationCanvas) owner).show();
        } else {
            editActive = true;
            redraw = true;
        }
    }

    private void openFile() {
        String text = null;
        try {
            RecordStore rs = listFiles(new Vector());
            if (line < fileIds.size())
                text = readRecord(rs, ((Integer) fileIds.elementAt(line)).intValue())[1];
            rs.closeRecordStore();
        } catch (Exception e) {
        }
        if (text != null && owner instanceof EquationCanvas)
            loadGrid(text);
        closeList();
        if (text != null && !(owner instanceof EquationCanvas))
            setText("\t" + text + "\f");
    }

    // The name typed on the line becomes the file of the kept script; an existing name is replaced.
    private void saveFile() {
        int end = 1;
        while (Calculator.exprChars[end] != '\f')
            end++;
        String name = new String(Calculator.exprChars, 1, end - 1);
        end = 1;
        while (savedText[end] != '\f')
            end++;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(name);
            out.writeUTF(new String(savedText, 1, end - 1));
            byte[] data = bytes.toByteArray();
            Vector names = new Vector();
            RecordStore rs = listFiles(names);
            int i = names.indexOf(name);
            if (i >= 0)
                rs.setRecord(((Integer) fileIds.elementAt(i)).intValue(), data, 0, data.length);
            else if (name.length() > 0)
                rs.addRecord(data, 0, data.length);
            rs.closeRecordStore();
        } catch (Exception e) {
        }
        closeList();
    }

    // Opens the store and fills fileIds and names in record order.
    private RecordStore listFiles(Vector names) throws Exception {
        RecordStore rs = RecordStore.openRecordStore("files", true);
        fileIds.removeAllElements();
        RecordEnumeration e = rs.enumerateRecords(null, null, false);
        while (e.hasNextElement()) {
            int id = e.nextRecordId();
            fileIds.addElement(new Integer(id));
            names.addElement(readRecord(rs, id)[0]);
        }
        e.destroy();
        return rs;
    }

    private static String[] readRecord(RecordStore rs, int id) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
        return new String[] {in.readUTF(), in.readUTF()};
    }

    /**
     * Each line of the file that holds numbers fills one grid row from column 0; a line of the
     * text is split at every character that cannot belong to a number, and what does not parse
     * is skipped. Cells are '\t'...'\f' texts in cellTexts[row * columnsPerRow + column + 1].
     */
    private void loadGrid(String text) {
        EquationCanvas ec = (EquationCanvas) owner;
        for (int i = 1; i < Calculator.cellTexts.length; i++)
            Calculator.cellTexts[i] = "\t\f";
        int r = 0;
        int c = 0;
        StringBuffer number = new StringBuffer();
        for (int i = 0; i <= text.length(); i++) {
            char ch = i < text.length() ? text.charAt(i) : '\r';
            if ((ch >= '0' && ch <= '9') || ch == '.' || ch == '-' || ch == '+' || ch == 'e' || ch == 'E') {
                number.append(ch);
                continue;
            }
            if (number.length() > 0) {
                int cell = r * ec.columnsPerRow + c + 1;
                try {
                    Double.parseDouble(number.toString());
                    if (c < ec.columnsPerRow && cell < Calculator.cellTexts.length) {
                        Calculator.cellTexts[cell] = "\t" + number + "\f";
                        c++;
                    }
                } catch (NumberFormatException e) {
                }
                number.setLength(0);
            }
            if (ch == '\r' && c > 0) {
                r++;
                c = 0;
            }
        }
    }
}
