package io.dormetia.launcher.onboarding;

/**
 * Calls i_() on the emitted value once the start button is shown
 */
final class StartupConsumer implements rx.functions.Action1 {

    private static final StartupConsumer instance = new StartupConsumer();

    private StartupConsumer(){}

    public static rx.functions.Action1 getInstance(){
        return instance;
    }

    /**
     * Casts the emission to b.ad; a value of another type throws ClassCastException.
     */
    @Override
    public void call(Object data) {
        ((rx.Subscription) data).unsubscribe();
    }
}
