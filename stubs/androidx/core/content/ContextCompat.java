// Stand-in for androidx.core's ContextCompat, which no registry here serves: the one member the
// plug-in calls, handed on to the Android framework.
package androidx.core.content;

import android.content.Context;

public class ContextCompat
{
    public static int getColor(Context context, int id)
    {
        // Needs API 23, unlike androidx's version, which also handles older APIs.
        return context.getColor(id);
    }
}
