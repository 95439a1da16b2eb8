package unnamed;

/**
 * Raised by the parser and the evaluation nodes; the message is shown to the user as it is.
 */
public final class EvaluationException extends RuntimeException {

    public EvaluationException(String message) {
        super(message);
    }
}
