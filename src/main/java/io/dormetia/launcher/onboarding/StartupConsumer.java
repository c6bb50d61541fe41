package io.dormetia.launcher.onboarding;

/**
 * Calls i_() on the emitted value once the start button is shown
 */
final class StartupConsumer implements b.c.b_2 {

    private static final StartupConsumer instance = new StartupConsumer();

    private StartupConsumer(){}

    public static b.c.b_2 getInstance(){
        return instance;
    }

    /**
     * Casts the emission to b.ad; a value of another type throws ClassCastException.
     */
    @Override
    public void a(Object data) {
        ((b.ad)data).i_();
    }
}
