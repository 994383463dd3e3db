/*
 * Immutable wrapper holding one StateHolder reference, set once in the constructor.
 */
package textinput;

import common.StateHolder;

public final class InputConfiguration {
    public final StateHolder stateHolder;

    public InputConfiguration(StateHolder stateHolder) {
        this.stateHolder = stateHolder;
    }
}
