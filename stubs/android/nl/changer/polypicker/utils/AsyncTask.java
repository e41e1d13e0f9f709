// Stand-in for polypicker's AsyncTask copy: hands on to android.os.AsyncTask.
package nl.changer.polypicker.utils;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
