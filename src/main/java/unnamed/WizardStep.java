/*
 * Steps receive the raw typed text, and each step decides what it updates.
 */
package unnamed;

/**
 * A wizard step as seen by its activity: it receives the text typed into the toolbar's editable
 * title.
 */
public interface WizardStep {

    void onMessage(String input);
}
