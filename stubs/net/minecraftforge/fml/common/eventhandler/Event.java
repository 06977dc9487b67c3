// Stand-in for Forge's Event: keeps the Result that a handler sets on it. None of the stand-in's events is
// marked cancelable, so a cancel throws, as Forge's does on such an event.
package net.minecraftforge.fml.common.eventhandler;

public class Event {
    public enum Result {
        DENY,
        DEFAULT,
        ALLOW
    }

    private Result result = Result.DEFAULT;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public boolean isCanceled() {
        return false;
    }

    public void setCanceled(boolean canceled) {
        throw new UnsupportedOperationException(getClass().getName() + " is not cancelable");
    }
}
