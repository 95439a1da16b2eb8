package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Molecular weight of the formula typed on the molecular-weight screen. The formula stands in
 * Calculator.exprChars between the '\t' start mark at index 0 and the '\f' end mark. It is made of
 * element symbols taken from the table, counts typed as digits, and groups in '(' and ')' (typed
 * with '*' and '#'), as in Ca(OH)2. A count applies to the symbol or group just before it.
 */
public final class MolecularWeight {

    /**
     * Set by weight: the symbol that no cell of the table holds, or "" when the formula failed
     * for its parentheses or counts.
     */
    public static String unknownSymbol = "";

    // Index of the next character to read.
    private static int position;

    /**
     * Draws the formula and its molecular weight, or the error, below the title bar of the page
     * that drawInputScreen has cleared.
     */
    public static void draw(Graphics graphics) {
        int lineHeight = graphics.getFont().getHeight();
        int y = lineHeight + 2;
        int end = 1;
        while (Calculator.exprChars[end] != '\f') {
            ++end;
        }

        double weight = weight(Calculator.exprChars);
        graphics.setColor(0);
        graphics.drawString(Calculator.formulaTitles[SolverCanvas.messageIndex] + new String(Calculator.exprChars, 1, end - 1), 2, y, Graphics.TOP | Graphics.LEFT);
        y += lineHeight;
        String text;
        if (Double.isNaN(weight)) {
            graphics.setColor(0xFF0000);
            if (unknownSymbol.length() > 0) {
                text = unknownSymbol + " " + Calculator.notDefinedLabels[SolverCanvas.messageIndex];
            } else {
                text = Calculator.inputValuesErrorLabels[SolverCanvas.messageIndex];
            }
        } else {
            graphics.setColor(255);
            // Rounded to 4 decimals, the most any mass in Elements has, so that 2 * 1.008 + 15.999
            // shows as 18.015.
            text = Calculator.resultPrefixes[SolverCanvas.messageIndex] + " (gr/mol): " + Double.toString(Math.floor(weight * 10000.0 + 0.5) / 10000.0);
        }
        graphics.drawString(text, 2, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Molecular weight in g/mol of the formula in text from index 1 up to the '\f', from
     * Elements.masses. An empty formula weighs 0. Gives NaN for a formula that cannot be read:
     * a symbol not in the table, a count with nothing before it, or parentheses that do not pair.
     */
    public static double weight(char[] text) {
        unknownSymbol = "";
        position = 1;
        double sum = readGroup(text);
        if (text[position] != '\f') {
            return Double.NaN;
        }
        return sum;
    }

    // Sums the symbols and groups up to the ')' that closes the group, or up to the '\f'.
    private static double readGroup(char[] text) {
        double sum = 0.0;
        while (text[position] != '\f' && text[position] != ')' && !Double.isNaN(sum)) {
            char c = text[position];
            double part;
            if (c == '(') {
                ++position;
                part = readGroup(text);
                if (text[position] != ')') {
                    return Double.NaN;
                }
                ++position;
            } else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                // A symbol is a letter and the small letters after it.
                int start = position;
                ++position;
                while (text[position] >= 'a' && text[position] <= 'z') {
                    ++position;
                }
                part = massOf(new String(text, start, position - start));
            } else {
                return Double.NaN;
            }

            int count = 1;
            if (text[position] >= '0' && text[position] <= '9') {
                count = 0;
                while (text[position] >= '0' && text[position] <= '9') {
                    count = count * 10 + (text[position] - '0');
                    ++position;
                }
            }
            sum += part * count;
        }
        return sum;
    }

    private static double massOf(String symbol) {
        for (int i = 0; i < Elements.symbols.length; ++i) {
            if (Elements.symbols[i].equals(symbol)) {
                return Elements.masses[i];
            }
        }
        unknownSymbol = symbol;
        return Double.NaN;
    }
}
