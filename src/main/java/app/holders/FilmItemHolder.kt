package app.holders

import androidx.recyclerview.widget.RecyclerView
import app.databinding.FilmItemBinding

/** Genre/country card of GenreAndCountryAdapter; the adapter binds it through [binding]. */
class FilmItemHolder(val binding: FilmItemBinding) : RecyclerView.ViewHolder(binding.root)
