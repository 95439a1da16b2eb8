package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import ValdaLin.TextInputMIDlet;

/**
 * The expression parser. It reads one statement from text, from start up to length (the index of
 * the '\t' that ends it; nothing after it is read), and builds the tree of nodes that evaluates it:
 *   name=expr        stores the value of expr under name and in lastResult, and returns it
 *   f(x)=expr        keeps the function in the table, so that a later statement can call f(2.5)
 *   plot(a,b,f)      gives a RangeEvaluator over a and b
 *   expr
 * with + - * / ^ (^ groups to the right), unary signs, parentheses, numbers such as 1.5E-4,
 * pi and e, the functions of builtinFunctions and names looked up in the table at evaluation.
 * A sign written just before a number belongs to the number, so -2.5^2 is 6.25: callers paste
 * Double.toString values into texts such as "+1.0*x^2". Any other unary sign applies after ^,
 * so -x^2 is -(x^2).
 * Every failure is raised as an EvaluationException with the message in the user's language.
 */
public final class FunctionTable {

    /**
     * The built-in function names and their MathFunction codes.
     */
    public static Hashtable builtinFunctions = new Hashtable();

    static {
        String[] names = {"sin", "cos", "tan", "asin", "acos", "atan", "exp", "erf", "abs",
                "ceil", "floor", "int", "sqrt", "sqr", "log", "ln", "cosh", "sinh", "tanh",
                "gamma", "sign"};
        for (int i = 0; i < names.length; i++) {
            builtinFunctions.put(names[i], new Integer(i));
        }
    }

    /**
     * The MIDlet; MathFunction reads the degree flag of its main canvas.
     */
    public TextInputMIDlet host;

    /**
     * The value the last assignment of this statement stored; 0 until one runs.
     */
    public double lastResult;

    private final String text;

    private final int end;

    private int pos;


    public FunctionTable(String text, int length, int start) {
        this.text = text;
        end = length;
        pos = start;
    }


    /**
     * True while the program is not activated.
     */
    public static boolean isRestricted() {
        return !Calculator.menuName.equals(CalcInit.load());
    }


    /**
     * Parses the statement and returns its root node.
     */
    public ValueEvaluator createEvaluator(TextInputMIDlet midlet) {
        host = midlet;
        ValueEvaluator root;
        try {
            root = parseStatement();
        } catch (NumberFormatException e) {
            throw syntaxError();
        }
        if (peek() != '\0') {
            throw syntaxError();
        }
        return root;
    }


    private ValueEvaluator parseStatement() {
        int first = pos;
        String name = readName();
        if (name != null) {
            if (peek() == '=') {
                pos++;
                return new Assignment(this, name, parseExpression());
            }
            // f(x)=... ; anything else starting with a name is read again as an expression.
            if (peek() == '(') {
                pos++;
                String parameter = readName();
                if (parameter != null && peek() == ')') {
                    pos++;
                    if (peek() == '=') {
                        pos++;
                        return new Definition(name, parameter, parseExpression());
                    }
                }
            }
        }
        pos = first;
        return parseExpression();
    }


    private ValueEvaluator parseExpression() {
        ValueEvaluator node = parseTerm();
        while (true) {
            char c = peek();
            if (c == '+') {
                pos++;
                node = new Addition(node, parseTerm());
            } else if (c == '-') {
                pos++;
                node = new Subtraction(node, parseTerm());
            } else {
                return node;
            }
        }
    }


    private ValueEvaluator parseTerm() {
        ValueEvaluator node = parseUnary();
        while (true) {
            char c = peek();
            if (c == '*') {
                pos++;
                node = new Multiplication(node, parseUnary());
            } else if (c == '/') {
                pos++;
                node = new Division(node, parseUnary());
            } else {
                return node;
            }
        }
    }


    private ValueEvaluator parseUnary() {
        char c = peek();
        // A sign directly before a number is left to parsePrimary, as part of the number.
        if ((c == '+' || c == '-') && !startsNumber(pos + 1)) {
            pos++;
            ValueEvaluator operand = parseUnary();
            return c == '-' ? new Negation(operand) : operand;
        }
        ValueEvaluator base = parsePrimary();
        if (peek() == '^') {
            pos++;
            return new Power(base, parseUnary());
        }
        return base;
    }


    private ValueEvaluator parsePrimary() {
        char c = peek();
        if (c == '(') {
            pos++;
            ValueEvaluator node = parseExpression();
            expect(')');
            return node;
        }
        if (c == '+' || c == '-' || startsNumber(pos)) {
            return new Constant(this, readNumber());
        }
        String name = readName();
        if (name == null) {
            throw syntaxError();
        }
        if (peek() != '(') {
            if (name.equals("pi")) {
                return new Constant(this, Math.PI);
            }
            if (name.equals("e")) {
                return new Constant(this, Math.E);
            }
            return new VariableReference(name);
        }
        pos++;
        ValueEvaluator argument = parseArguments();
        Integer code = (Integer) builtinFunctions.get(name);
        if (name.equals("plot")) {
            if (!(argument instanceof ArrayExpression)
                    || ((ArrayExpression) argument).items.length != 3) {
                throw new EvaluationException(
                        Calculator.invalidBuiltinLabels[SolverCanvas.messageIndex]);
            }
            ValueEvaluator[] items = ((ArrayExpression) argument).items;
            return new RangeEvaluator(items[0], items[1]);
        }
        if (argument instanceof ArrayExpression) {
            if (code != null) {
                throw new EvaluationException(
                        Calculator.invalidBuiltinLabels[SolverCanvas.messageIndex]);
            }
            throw syntaxError();
        }
        if (code != null) {
            return new MathFunction(this, code.intValue(), argument);
        }
        return new Call(this, name, argument);
    }


    /**
     * Reads the arguments after '(' up to ')': one expression, or an ArrayExpression of several.
     */
    private ValueEvaluator parseArguments() {
        ValueEvaluator node = parseExpression();
        if (peek() != ',') {
            expect(')');
            return node;
        }
        Vector list = new Vector();
        list.addElement(node);
        while (peek() == ',') {
            pos++;
            list.addElement(parseExpression());
        }
        expect(')');
        ValueEvaluator[] items = new ValueEvaluator[list.size()];
        list.copyInto(items);
        return new ArrayExpression(items);
    }


    /**
     * Reads digits, an optional '.' and digits, and an optional exponent, with the sign in front if
     * there is one.
     */
    private double readNumber() {
        int first = pos;
        if (text.charAt(pos) == '+' || text.charAt(pos) == '-') {
            pos++;
        }
        while (pos < end && isDigit(text.charAt(pos))) {
            pos++;
        }
        if (pos < end && text.charAt(pos) == '.') {
            pos++;
            while (pos < end && isDigit(text.charAt(pos))) {
                pos++;
            }
        }
        if (pos < end && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
            int mark = pos + 1;
            if (mark < end && (text.charAt(mark) == '+' || text.charAt(mark) == '-')) {
                mark++;
            }
            if (mark < end && isDigit(text.charAt(mark))) {
                pos = mark;
                while (pos < end && isDigit(text.charAt(pos))) {
                    pos++;
                }
            }
        }
        String number = text.substring(first, pos);
        if (number.charAt(0) == '+') {
            number = number.substring(1);
        }
        return Double.parseDouble(number);
    }


    /**
     * Reads a name of a lower-case letter and lower-case letters or digits, or returns null
     * without moving.
     */
    private String readName() {
        char c = peek();
        if (c < 'a' || c > 'z') {
            return null;
        }
        int first = pos;
        while (pos < end && (isDigit(text.charAt(pos))
                || (text.charAt(pos) >= 'a' && text.charAt(pos) <= 'z'))) {
            pos++;
        }
        return text.substring(first, pos);
    }


    /**
     * Skips spaces and returns the next character, or '\0' at the end.
     */
    private char peek() {
        while (pos < end && text.charAt(pos) == ' ') {
            pos++;
        }
        return pos < end ? text.charAt(pos) : '\0';
    }


    private void expect(char c) {
        if (peek() != c) {
            throw syntaxError();
        }
        pos++;
    }


    /**
     * True when a number starts at i: a digit, or '.' and a digit.
     */
    private boolean startsNumber(int i) {
        if (i < end && text.charAt(i) == '.') {
            i++;
        }
        return i < end && isDigit(text.charAt(i));
    }


    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }


    private static EvaluationException syntaxError() {
        return new EvaluationException(Calculator.syntaxErrorLabels[SolverCanvas.messageIndex]);
    }


    /**
     * name=expr: stores the value as a Constant (so k=k+1 reads the old k only once).
     */
    static final class Assignment implements ValueEvaluator {

        private final FunctionTable owner;

        public String name;

        public ValueEvaluator value;

        Assignment(FunctionTable outer, String name, ValueEvaluator value) {
            owner = outer;
            this.name = name;
            this.value = value;
        }

        public final double evaluate(Hashtable symbolTable) {
            double result = value.evaluate(symbolTable);
            symbolTable.put(name, new Constant(owner, result));
            owner.lastResult = result;
            return result;
        }
    }


    /**
     * f(x)=expr: keeps itself in the table under "f(", apart from the variables. Its value is
     * NaN, which the callers show as no result.
     */
    static final class Definition implements ValueEvaluator {

        public String name;

        public String parameter;

        public ValueEvaluator body;

        Definition(String name, String parameter, ValueEvaluator body) {
            this.name = name;
            this.parameter = parameter;
            this.body = body;
        }

        public final double evaluate(Hashtable symbolTable) {
            symbolTable.put(name + "(", this);
            return Double.NaN;
        }
    }


    /**
     * f(expr) for a function that a Definition stored: binds the parameter to the argument's
     * value while the body is evaluated, then puts back what the table held under that name.
     */
    static final class Call implements ValueEvaluator {

        private final FunctionTable owner;

        public String name;

        public ValueEvaluator argument;

        Call(FunctionTable outer, String name, ValueEvaluator argument) {
            owner = outer;
            this.name = name;
            this.argument = argument;
        }

        public final double evaluate(Hashtable symbolTable) {
            Object function = symbolTable.get(name + "(");
            if (function == null) {
                throw new EvaluationException(
                        name + " " + Calculator.notDefinedLabels[SolverCanvas.messageIndex]);
            }
            Definition definition = (Definition) function;
            double value = argument.evaluate(symbolTable);
            Object saved = symbolTable.get(definition.parameter);
            symbolTable.put(definition.parameter, new Constant(owner, value));
            try {
                return definition.body.evaluate(symbolTable);
            } finally {
                if (saved == null) {
                    symbolTable.remove(definition.parameter);
                } else {
                    symbolTable.put(definition.parameter, saved);
                }
            }
        }
    }
}
