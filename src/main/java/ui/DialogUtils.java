package ui;

/**
 * Dialog helpers; UiState is the app's dialog look handed to the common module.
 */
public class DialogUtils {
    public interface UiState {
    }
}
