/*
 * Backs a list of payment channels as a single-choice picker. Each row shows a channel title, icon
 * and check mark, and tapping a row makes it the only checked entry. The selection lives in the
 * check field of the shared PayConfigInfo items, so callers read the chosen channel's type through
 * getType or type after the user taps.
 */
package com.zenleno.pay.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.zenleno.base.util.LogUtil
import com.zenleno.pay.R
import com.zenleno.pay.bean.PayConfigInfo

class PayChannelAdapter(
    val context: Context,
    val list: ArrayList<PayConfigInfo>,
) : BaseAdapter() {

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): PayConfigInfo {
        return list[position]
    }

    /**
     * The channel type serves as the row id, so ids are unique only if types are.
     */
    override fun getItemId(position: Int): Long {
        return list[position].type.toLong()
    }

    /**
     * Returns the type of the first item whose check is 1, or 0 when none is checked or the list
     * is empty.
     */
    fun getType(): Int {
        for (i in list.indices) {
            if (list[i].check == 1) return list[i].type
        }
        return 0
    }
    /**
     * The JvmName renames this getter so it does not clash with the getType method's JVM
     * signature.
     */
    val type: Int @JvmName("typeProp") get() = getType()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        // Recycled rows reuse the ViewHolder stored in the view's tag, which avoids repeating the
        // findViewById lookups.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.pay_e, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        val config = getItem(position)
        when (config.type) {
            1 -> {
                holder.titleTxt.text = "支付宝"
                holder.iconImg.setImageResource(R.mipmap.pay_a)
            }
            2 -> {
                holder.titleTxt.text = "微信"
                holder.iconImg.setImageResource(R.mipmap.pay_d)
            }
        }

        val check = config.check
        holder.checkImg.setImageResource(if (check == 1) R.mipmap.pay_b else R.mipmap.pay_c)

        // Sets check to 1 for the tapped position and to 0 for every other item, then redraws all
        // rows so the old mark clears. For example, tapping row 2 of three gives checks 0, 0, 1.
        view.setOnClickListener {
            LogUtil.i("PayChannelAdapter", "position:$position")
            for (i in list.indices) {
                val payConfigInfo = list[i]
                if (i == position) {
                    payConfigInfo.check = 1
                } else {
                    payConfigInfo.check = 0
                }
            }
            notifyDataSetChanged()
        }

        return view
    }

    class ViewHolder(view: View) {
        val titleTxt: TextView = view.findViewById(R.id.t)
        val checkImg: ImageView = view.findViewById(R.id.r)
        val iconImg: ImageView = view.findViewById(R.id.s)
    }

}
