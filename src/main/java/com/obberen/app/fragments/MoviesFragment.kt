/*
 * Shows a movie list inside one tab. It inflates a bare container, and once the view exists it
 * places a MovieListFragment there, with the film_type argument set to "movies" to choose the
 * content.
 */
package com.obberen.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.obberen.app.R
import app.ui.MovieListFragment
import app.databinding.FragmentContainerBinding

class MoviesFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentContainerBinding.inflate(inflater, container)
        return binding.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val data = Bundle()
        data.putString("film_type", "movies")
        val movieList = MovieListFragment()
        // MovieListFragment reads its content type from these arguments, so they are set before
        // the transaction commits.
        movieList.arguments = data
        // Uses this tab's own child manager, since fragmentContainer lives inside this tab's view.
        val transaction = childFragmentManager.beginTransaction()
        // replace clears whatever fragment already sits in the container, so a recreated view does
        // not stack a second list.
        transaction.replace(R.id.fragmentContainer, movieList)
        transaction.commit()
    }
}
