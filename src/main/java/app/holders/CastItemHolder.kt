package app.holders

import androidx.recyclerview.widget.RecyclerView
import app.databinding.CastItemBinding

/** Cast row of CastCrewAdapter; the adapter binds it through [binding]. */
class CastItemHolder(val binding: CastItemBinding) : RecyclerView.ViewHolder(binding.root)
