// Stand-in for the ffmpeg wrapper library the app bundled: it runs Debian's ffmpeg (see FFmpeg).
package nl.bravobit.ffmpeg;

/** Told how one ffmpeg run goes. Every callback comes on the main thread. */
public abstract class ExecuteBinaryResponseHandler {
    public abstract void onStart();

    public abstract void onProgress(String line);

    public abstract void onSuccess(String output);

    public abstract void onFailure(String output);

    public abstract void onFinish();
}
