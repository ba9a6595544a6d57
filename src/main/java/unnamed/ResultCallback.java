/*
 * No call passes any data, so the host must keep whatever state it needs itself.
 */
package unnamed;

/**
 * Progress of a detection page reported to its host: a new check round, the start of a repair, and
 * the end of the signal check.
 */
public interface ResultCallback {
    void onRecheck();

    void onRepairStart();

    void onComplete();
}
