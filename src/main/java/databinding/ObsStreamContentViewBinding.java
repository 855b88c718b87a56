package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorririx.R;
import com.dorririx.bannerads_api.BannerAdsView;
import com.dorririx.common.baseui.ReactionStreamView;
import com.dorririx.platform.live.comment.presentation.views.ConsumptionCommentView;
import com.dorririx.platform.live.comment.presentation.views.ConsumptionPinnedAmaView;
import com.dorririx.platform.live.comment_suggestions.presentation.SuggestedCommentsView;
import com.dorririx.platform.live.page.presentation.liveviews.FullScreenContainer;
import com.dorririx.platform.live.page.presentation.liveviews.HlsLiveSurface;
import com.dorririx.platform.live.page.presentation.liveviews.LiveStreamContentHeaderView;
import com.dorririx.platform.live.page.presentation.liveviews.PollView;
import com.dorririx.platform.view.NoImageCustomEditText;

/**
 * View binding of obs_stream_content_view (a merge layout), inflated into the live stream's
 * content view: the HLS surface, the header, and the controls over the stream (comments, pinned
 * AMA, suggestions, reactions, poll, comment box and the buttons), which full screen hides. The
 * landscape comment toggle and group exist only in a landscape layout, so they are null here.
 */
public final class ObsStreamContentViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final HlsLiveSurface hlsSurface;

  @NonNull
  public final LiveStreamContentHeaderView header;

  @NonNull
  public final FullScreenContainer fullScreenContainer;

  @NonNull
  public final ConsumptionCommentView commentView;

  @NonNull
  public final ConsumptionPinnedAmaView pinnedAmaView;

  @NonNull
  public final SuggestedCommentsView suggestedCommentsView;

  @NonNull
  public final ReactionStreamView reactionStreamView;

  @NonNull
  public final PollView pollView;

  @NonNull
  public final View bottomGradient;

  @NonNull
  public final View commentBox;

  @NonNull
  public final NoImageCustomEditText commentEditText;

  @NonNull
  public final ImageView sendButton;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final ImageView likeButton;

  @NonNull
  public final ImageView giftButton;

  @NonNull
  public final ImageView amaButton;

  @NonNull
  public final ImageView likeAnimationView;

  @NonNull
  public final BannerAdsView bannerAdView;

  @Nullable
  public final View landscapeCommentButton;

  @Nullable
  public final View landscapeCommentGroup;

  private ObsStreamContentViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.hlsSurface = rootView.findViewById(R.id.hls_surface);
    this.header = rootView.findViewById(R.id.header);
    this.fullScreenContainer = rootView.findViewById(R.id.full_screen_container);
    this.commentView = rootView.findViewById(R.id.comment_view);
    this.pinnedAmaView = rootView.findViewById(R.id.pinned_ama_view);
    this.suggestedCommentsView = rootView.findViewById(R.id.suggested_comments_view);
    this.reactionStreamView = rootView.findViewById(R.id.reaction_stream_view);
    this.pollView = rootView.findViewById(R.id.poll_view);
    this.bottomGradient = rootView.findViewById(R.id.bottom_gradient);
    this.commentBox = rootView.findViewById(R.id.comment_box);
    this.commentEditText = rootView.findViewById(R.id.comment_edit_text);
    this.sendButton = rootView.findViewById(R.id.send_button);
    this.shareButton = rootView.findViewById(R.id.share_button);
    this.likeButton = rootView.findViewById(R.id.like_button);
    this.giftButton = rootView.findViewById(R.id.gift_button);
    this.amaButton = rootView.findViewById(R.id.ama_button);
    this.likeAnimationView = rootView.findViewById(R.id.like_animation_view);
    this.bannerAdView = rootView.findViewById(R.id.obs_banner_ads);
    this.landscapeCommentButton = rootView.findViewById(R.id.landscape_comment_button);
    this.landscapeCommentGroup = rootView.findViewById(R.id.landscape_comment_group);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ObsStreamContentViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.obs_stream_content_view, parent);
    return new ObsStreamContentViewBinding(parent);
  }
}
