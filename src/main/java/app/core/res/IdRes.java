package app.core.res;

import com.karaoke.sing.karaoke.lite.free.R;

/** The app's view ids named by the shared dialogs, widgets and the player screen (aliases of R.id). */
public final class IdRes {
  public static final int myButtonAction = R.id.myButtonAction;
  public static final int myButtonBack = R.id.myButtonBack;
  public static final int myFaceBookAdsLayout = R.id.myFaceBookAdsLayout;
  public static final int myImageButtonClose = R.id.myImageButtonClose;
  public static final int myImageButtonDown = R.id.myImageButtonDown;
  public static final int myImageButtonReplay = R.id.myImageButtonReplay;
  public static final int myImageViewIcon = R.id.myImageViewIcon;
  public static final int myImageViewPreview = R.id.myImageViewPreview;
  public static final int myImageViewTop = R.id.myImageViewTop;
  public static final int myLayoutAudioPreview = R.id.myLayoutAudioPreview;
  public static final int myLayoutIcon = R.id.myLayoutIcon;
  public static final int myLayoutRecoment = R.id.myLayoutRecoment;
  public static final int myLikeButton = R.id.myLikeButton;
  public static final int myLoadingWidget = R.id.myLoadingWidget;
  public static final int myNativeAdsLayout = R.id.myNativeAdsLayout;
  public static final int myShareLayoutFacebook = R.id.myShareLayoutFacebook;
  public static final int myShareLayoutGoogle = R.id.myShareLayoutGoogle;
  public static final int myShareLayoutInstagram = R.id.myShareLayoutInstagram;
  public static final int myShareLayoutMail = R.id.myShareLayoutMail;
  public static final int myShareLayoutMessenger = R.id.myShareLayoutMessenger;
  public static final int myShareLayoutMore = R.id.myShareLayoutMore;
  public static final int myShareLayoutTwitter = R.id.myShareLayoutTwitter;
  public static final int myShareLayoutWhatsapp = R.id.myShareLayoutWhatsapp;
  public static final int myTextViewDes = R.id.myTextViewDes;
  public static final int myTextViewMessage = R.id.myTextViewMessage;
  public static final int myTextViewText = R.id.myTextViewText;
  public static final int myTextViewTitle = R.id.myTextViewTitle;
  public static final int playerView = R.id.playerView;
  public static final int recycleview = R.id.recycleview;
  public static final int swipe_container = R.id.swipe_container;

  private IdRes() {
  }
}
