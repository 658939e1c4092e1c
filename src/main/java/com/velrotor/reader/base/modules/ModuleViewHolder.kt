package com.velrotor.reader.base.modules

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The row of one module in a module list.
 */
abstract class ModuleViewHolder(open val view: View) : RecyclerView.ViewHolder(view)
