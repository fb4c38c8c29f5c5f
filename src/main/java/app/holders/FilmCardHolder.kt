package app.holders

import androidx.recyclerview.widget.RecyclerView
import app.databinding.FilmCardBinding

/** Film card of FilmAdapter and SearchResultAdapter; the adapter binds it through [binding]. */
class FilmCardHolder(val binding: FilmCardBinding) : RecyclerView.ViewHolder(binding.root)
