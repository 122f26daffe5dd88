// Stand-in for h.a.a.c_2, outside code that the Unity app ships: it only logs the number handed to it.
package h.a.a;

import android.content.Context;
import android.util.Log;

public class c_2 {

    public static void a(Context context, int id) {
        Log.d("c_2", "a(" + id + ")");
    }

}
