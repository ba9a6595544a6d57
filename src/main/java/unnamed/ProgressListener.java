/*
 * Callback reporting progress against a total; done flags completion.
 */
package unnamed;

public interface ProgressListener {

    void onProgress(long progress, long total, boolean done);

}
