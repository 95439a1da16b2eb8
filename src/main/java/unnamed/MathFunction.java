/*
 * Applies one built-in one-argument math function to the value of operand, with the function
 * chosen by the integer code in function. evaluate computes the operand against the symbol table
 * first and then switches on the code. Codes 0 to 5 read the degree setting through owner.
 * Failures are raised as EvaluationException, with text taken from Calculator's label arrays at
 * SolverCanvas.messageIndex. Codes 0, 1, 6, 12, 13 and 14 refuse to run when
 * FunctionTable.isRestricted() and DialogScreen.strictMode are both true.
 */
package unnamed;

import java.util.Hashtable;

public final class MathFunction implements ValueEvaluator {

    /**
     * Reached only through owner.host.mainCanvas.degreeMode, which chooses degree or radian
     * handling in codes 0 to 5.
     */
    private final FunctionTable owner;

    public ValueEvaluator operand;

    /**
     * Selects the case in evaluate: codes 0 to 20 are handled, and any other value throws the
     * invalid built-in message.
     */
    public int function;


    @Override
    public final double evaluate(Hashtable symbolTable) {
        double result;
        // The argument is evaluated before the code is examined, so an undefined variable inside
        // it is reported even for a restricted or unknown function.
        double val = operand.evaluate(symbolTable);

        switch (function) {
        case 0:
            if (FunctionTable.isRestricted()
                    && DialogScreen.strictMode == true) {
                throw new EvaluationException(
                        " 'sin " + Calculator.activationMessages[SolverCanvas.messageIndex]);
            } else {
                // In degree mode the input is converted before Math.sin, so 30 becomes about
                // 0.5236 radians and the result is 0.5.
                if (owner.host.mainCanvas.degreeMode) {
                    val = Math.toRadians(val);
                }
                result = Math.sin(val);
                // Math.sin gives NaN for NaN or infinite input, and that case becomes the
                // not-a-number message instead of a returned NaN.
                if (Double.isNaN(result)) {
                    throw new EvaluationException(
                            Calculator.notANumberLabels[SolverCanvas.messageIndex]);
                }
                return result;
            }

        case 1:
            if (FunctionTable.isRestricted()
                    && DialogScreen.strictMode == true) {
                throw new EvaluationException(
                        " 'cos " + Calculator.activationMessages[SolverCanvas.messageIndex]);
            } else {
                if (owner.host.mainCanvas.degreeMode) {
                    val = Math.toRadians(val);
                }
                result = Math.cos(val);
                if (Double.isNaN(result)) {
                    throw new EvaluationException(
                            Calculator.notANumberLabels[SolverCanvas.messageIndex]);
                }
                return result;
            }

        case 2:
            if (owner.host.mainCanvas.degreeMode) {
                val = Math.toRadians(val);
            }
            result = Math.tan(val);
            if (Double.isNaN(result)) {
                throw new EvaluationException(
                        Calculator.notANumberLabels[SolverCanvas.messageIndex]);
            }
            return result;

        case 3:
            result = MathUtil.asin(val);
            if (Double.isNaN(result)) {
                throw new EvaluationException(
                        Calculator.notANumberLabels[SolverCanvas.messageIndex]);
            }
            // Inverse functions convert after the NaN check, the reverse order of codes 0 to 2: a
            // radian result of about 0.5236 is returned as 30 in degree mode.
            if (owner.host.mainCanvas.degreeMode) {
                result = Math.toDegrees(result);
            }
            return result;

        case 4:
            result = MathUtil.acos(val);
            if (Double.isNaN(result)) {
                throw new EvaluationException(
                        Calculator.notANumberLabels[SolverCanvas.messageIndex]);
            }
            if (owner.host.mainCanvas.degreeMode) {
                result = Math.toDegrees(result);
            }
            return result;

        case 5:
            result = MathUtil.atan(val);
            if (Double.isNaN(result)) {
                throw new EvaluationException(
                        Calculator.notANumberLabels[SolverCanvas.messageIndex]);
            }
            if (owner.host.mainCanvas.degreeMode) {
                result = Math.toDegrees(result);
            }
            return result;

        case 6:
            if (FunctionTable.isRestricted()
                    && DialogScreen.strictMode == true) {
                throw new EvaluationException(
                        " 'exp " + Calculator.activationMessages[SolverCanvas.messageIndex]);
            } else {
                return MathUtil.exp(val);
            }

        case 7:
            result = MathUtil.erf(val);
            if (Double.isNaN(result)) {
                throw new EvaluationException(
                        Calculator.notANumberLabels[SolverCanvas.messageIndex]);
            }
            return result;

        case 8:
            return Math.abs(val);

        case 9:
            return Math.ceil(val);

        case 10:
            return Math.floor(val);

        case 11:
            // The cast truncates toward zero, so 2.7 gives 2 and -2.7 gives -2. NaN gives 0,
            // values beyond the int range clamp to its limits, and the int then widens back to
            // double.
            return ((int) (val));

        case 12:
        // Codes 12 and 13 share one square-root path, restriction check included.
        case 13:
            if (FunctionTable.isRestricted()
                    && DialogScreen.strictMode == true) {
                throw new EvaluationException(
                        " 'sqrt " + Calculator.activationMessages[SolverCanvas.messageIndex]);
            } else {
                // Negative input is rejected here instead of letting Math.sqrt return NaN; -0.0 is
                // not less than 0, so it passes and gives -0.0.
                if (val < 0) {
                    throw new EvaluationException(
                            Calculator.notANumberLabels[SolverCanvas.messageIndex]);
                }
                return Math.sqrt(val);
            }

        case 14:
            if (FunctionTable.isRestricted()
                    && DialogScreen.strictMode == true) {
                throw new EvaluationException(
                        " 'log " + Calculator.activationMessages[SolverCanvas.messageIndex]);
            } else {
                result = MathUtil.log10(val);
                if (Double.isNaN(result)) {
                    throw new EvaluationException(
                            Calculator.notANumberLabels[SolverCanvas.messageIndex]);
                }
                return result;
            }

        case 15:
            return MathUtil.ln(val);

        case 16:
            // With E = exp(val), this returns (E + 1/E)/2; for E = 1 that is 1.
            return (0.5 * (MathUtil.exp(val) + 1 / MathUtil.exp(val)));

        case 17:
            // Hyperbolic sine computed as (E - 1/E)/2 with E = exp(val); when E = 1 the result is
            // 0.
            return (0.5 * (MathUtil.exp(val) - 1 / MathUtil.exp(val)));

        case 18:
            // (E2 - 1)/(E2 + 1) with E2 = exp(2*val); for E2 = 1 that is 0.
            return (MathUtil.exp(2 * val) - 1) / (MathUtil.exp(2 * val) + 1);

        case 19:
            // Negative arguments throw; zero passes through to StatFunctions.gamma.
            if (val < 0) {
                throw new EvaluationException(
                        Calculator.notANumberLabels[SolverCanvas.messageIndex]);
            }
            return StatFunctions.gamma(val);

        case 20:
            // sign: -1, 0 or 1; the root-finding script calls it.
            return MathUtil.sign(val);

        // Any code outside 0 to 20 ends here.
        default:
            throw new EvaluationException(
                    Calculator.invalidBuiltinLabels[SolverCanvas.messageIndex]);
        }
    }


    /**
     * Stores the owning table (used for the degree setting), the code and the argument node.
     * Nothing is checked at this point, so a bad code only shows up when evaluate runs.
     */
    public MathFunction(FunctionTable outer, int func, ValueEvaluator val) {
        owner = outer;
        function = func;
        operand = val;
    }
}
