package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import com.dorririx.R;

/**
 * View binding of poll_layout (a merge layout): the live poll's question, its two options with
 * their results, the timer, the fetching overlay and the collapsed poll icon, inflated into the
 * poll view itself.
 */
public final class PollLayoutBinding {
  @NonNull
  private final View rootView;

  @NonNull public final View outsideTapArea;
  @NonNull public final View pollBackground;
  @NonNull public final TextView pollQuestion;
  @NonNull public final TextView hideButton;
  @NonNull public final Guideline pollGuideline;
  @NonNull public final View optionStartContainer;
  @NonNull public final View optionEndContainer;
  @NonNull public final TextView option1;
  @NonNull public final TextView option2;
  @NonNull public final TextView optionAlt1;
  @NonNull public final TextView optionAlt2;
  @NonNull public final TextView result1;
  @NonNull public final TextView result2;
  @NonNull public final View fetchingResultsLayout;
  @NonNull public final ProgressBar pollTimerProgress;
  @NonNull public final TextView pollTimerText;
  @NonNull public final TextView submitButton;
  @NonNull public final ImageView closeButton;
  @NonNull public final Group pollViewGroup;
  @NonNull public final Group pollTimerGroup;
  @NonNull public final Group pollIconGroup;

  private PollLayoutBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.outsideTapArea = rootView.requireViewById(R.id.outside_tap_area);
    this.pollBackground = rootView.requireViewById(R.id.poll_background);
    this.pollQuestion = rootView.requireViewById(R.id.poll_question);
    this.hideButton = rootView.requireViewById(R.id.hide_button);
    this.pollGuideline = rootView.requireViewById(R.id.poll_guideline);
    this.optionStartContainer = rootView.requireViewById(R.id.option_start_container);
    this.optionEndContainer = rootView.requireViewById(R.id.option_end_container);
    this.option1 = rootView.requireViewById(R.id.option1);
    this.option2 = rootView.requireViewById(R.id.option2);
    this.optionAlt1 = rootView.requireViewById(R.id.option_alt1);
    this.optionAlt2 = rootView.requireViewById(R.id.option_alt2);
    this.result1 = rootView.requireViewById(R.id.result1);
    this.result2 = rootView.requireViewById(R.id.result2);
    this.fetchingResultsLayout = rootView.requireViewById(R.id.fetching_results_layout);
    this.pollTimerProgress = rootView.requireViewById(R.id.poll_timer_progress);
    this.pollTimerText = rootView.requireViewById(R.id.poll_timer_text);
    this.submitButton = rootView.requireViewById(R.id.submit_button);
    this.closeButton = rootView.requireViewById(R.id.close_button);
    this.pollViewGroup = rootView.requireViewById(R.id.poll_view_group);
    this.pollTimerGroup = rootView.requireViewById(R.id.poll_timer_group);
    this.pollIconGroup = rootView.requireViewById(R.id.poll_icon_group);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PollLayoutBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.poll_layout, parent);
    return new PollLayoutBinding(parent);
  }
}
