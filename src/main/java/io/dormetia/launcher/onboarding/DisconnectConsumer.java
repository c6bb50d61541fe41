/*
 * A single shared Rx Action1 that unsubscribes each Subscription it receives. It keeps no state,
 * so one instance serves every caller, and each emission is unsubscribed as it arrives.
 */
package io.dormetia.launcher.onboarding;

/**
 * Unsubscribes the emitted connection once the start button is shown
 */
final class DisconnectConsumer implements rx.functions.Action1 {

    private static final DisconnectConsumer instance = new DisconnectConsumer();

    private DisconnectConsumer(){}

    public static rx.functions.Action1 getInstance(){
        return instance;
    }

    /**
     * Casts the emission to rx.Subscription; a value of another type throws ClassCastException.
     */
    @Override
    public void call(Object data) {
        ((rx.Subscription) data).unsubscribe();
    }
}
