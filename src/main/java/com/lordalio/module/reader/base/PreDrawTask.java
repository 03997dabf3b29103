package com.lordalio.module.reader.base;

import android.os.AsyncTask;

/**
 * The task type of the reader's background work (pre-drawing pages, loading chapters and lists):
 * a plain AsyncTask, run on AsyncTask's serial executor by execute().
 */
public abstract class PreDrawTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
