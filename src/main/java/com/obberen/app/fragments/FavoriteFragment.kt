/*
 * Shows favorite films by nesting a MovieListFragment inside this fragment's layout. Once the view
 * exists, the child gets "film_type" = "favorite" as its argument and is placed in the
 * R.id.movie_list_fragment container.
 */
package com.obberen.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.databinding.FavoriteBinding
import com.obberen.app.R
import app.ui.MovieListFragment

class FavoriteFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FavoriteBinding.inflate(inflater, container)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val arguments = Bundle()
        arguments.putString("film_type", "favorite")
        val movieListFragment = MovieListFragment()
        movieListFragment.arguments = arguments
        val childFragmentManager = childFragmentManager
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.movie_list_fragment, movieListFragment, null)
        // commitNow applies the replace at once, so the child is attached before onViewCreated
        // returns. A recreated view gets a fresh child in place of the old one.
        transaction.commitNow()
    }
}
