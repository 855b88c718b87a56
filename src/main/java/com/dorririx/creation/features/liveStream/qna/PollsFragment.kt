/*
 * Lists the polls held by InteractiveQnaViewModel and handles delete and edit requests from the
 * rows. onViewCreated attaches the adapter and passes each polls update to it as a new list. The
 * create button opens an empty CreatePollFragment. A delete first asks for confirmation in a
 * dialog, and the poll is removed only from the notifyFirst callback. An edit reopens
 * CreatePollFragment filled with the poll's question, its first two options and its id.
 */
package com.dorririx.creation.features.liveStream.qna

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.baseui.BaseDialog
import com.dorririx.common.extentions.bindView
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.ToastUtils
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.InteractiveQnaViewModel
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import contextutils.ContextThemeUtils
import kotlinx.coroutines.launch
import callbacks.EventCallbacks

class PollsFragment : Fragment(), PollStateListener {

   private val recyclerView : RecyclerView by bindView(R.id.pollsRecyclerView)
   private val createButton : TextView by bindView(R.id.btnCreatePolls)
   private val pollAdapter : PollOptionsAdapter by lazy { PollOptionsAdapter(this) }
   /**
    * viewModels() scopes this view model to the fragment, so its state lasts as long as this
    * fragment does.
    */
   private val viewModel by viewModels<InteractiveQnaViewModel>()
   val resourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

   private fun showFragment(fragment: Fragment){
      // When the fragment is not attached, activity is null and nothing is shown.
      activity?.let { AppContextHolder.addFragment(it, fragment, true, 1, "poll") }
   }

   override fun deletePoll(id: String) {
      BaseDialog.DialogBuilder().setContext(context?.let { ContextThemeUtils.themedContext(it) }).setCancelable(false)
              .setMessage(resourceProvider.getString(R.string.delete_poll))
              .setPositiveButton(resourceProvider.getString(R.string.yes)).setNegativeButton(resourceProvider.getString(R.string.no))
              .setListener(object : EventCallbacks {
                 // This callback does nothing, so that choice closes the dialog and keeps the
                 // poll.
                 override fun notifySecond(vararg data: Any?) {

                 }

                 override fun notifyFirst(vararg data: Any?) {
                    // The toast is shown before deletePoll is called, so it does not wait to see
                    // whether the delete succeeds.
                    ToastUtils.showShortToast(resourceProvider.getString(R.string.poll_deleted))
                    viewModel.deletePoll(id)
                 }

              }).build().show()
   }

   override fun editPoll(pollEntity: PollEntity) {
      // Reads options[0] and options[1], so the poll must have at least two options or this call
      // throws IndexOutOfBoundsException.
      showFragment(CreatePollFragment.newInstance(pollEntity.question, pollEntity.options[0],
              pollEntity.options[1], pollEntity.id))
   }

   override fun onCreateView(
           inflater: LayoutInflater, container: ViewGroup?,
           savedInstanceState: Bundle?
   ): View? {
      // Inflate the layout for this fragment
      return inflater.inflate(R.layout.fragment_polls, container, false)
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      recyclerView.adapter = pollAdapter

      lifecycleScope.launch {
         // Because the observer is tied to viewLifecycleOwner, it is removed when the view is
         // destroyed and added again when the view is recreated.
         viewModel.polls.observe(viewLifecycleOwner) {
            // toList() copies the value, so later changes to the view model's collection do not
            // reach the adapter until the next update.
            pollAdapter.setPolls(it.toList())
         }
      }
      createButton.setOnClickListener { onCreatePollClicked(it) }
   }

   private fun onCreatePollClicked(view: View){
      lifecycleScope.launch {
         // The button is disabled only while showFragment runs and enabled again as soon as it
         // returns.
         createButton.isEnabled = false
         if(activity != null) showFragment(CreatePollFragment.newInstance())
         createButton.isEnabled = true
      }
   }
}
