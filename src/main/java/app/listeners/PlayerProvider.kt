package app.listeners

import D2.f_2
import N2.q_2
import P2.t_2
import Q2.A_2
import android.content.Context
import b4.e_2
import com.obberen.app.activities.PlayerActivity
import java.util.HashMap

/**
 * Type 0 builds the object from the builder's fields; any other type passes the activity and
 * e_2(15) to q_2.
 */
class PlayerProvider(private val activity: PlayerActivity, private val type: Int): () -> Any {

    override fun invoke(): Any {
        return if (type == 0) {
            val builder = f_2(activity)
            @Suppress("UNCHECKED_CAST")
            t_2(builder.c as Context, builder.d as HashMap<Int, Long>, builder.a, builder.e as A_2, builder.b)
        } else {
            q_2(activity, e_2(15))
        }
    }

}
