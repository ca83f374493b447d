/*
 * Returns the application context of any given context, or the given context itself when it has
 * none.
 */
package app.core;

import android.content.Context;

public final class AppContexts {
    /* アプリケーションコンテキスト（null ならそのコンテキスト自身） */
    public static Context applicationContext(Context context) {
        Context application = context.getApplicationContext();
        return application != null ? application : context;
    }
}
