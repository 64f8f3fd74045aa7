/*
 * Shares a live session to a social platform through the share SDK. It picks the platform's text,
 * fills its placeholders, attaches an avatar image and the share link, and launches the share on
 * the held Activity. shareGame chooses the text resource and calls share2, which does the building
 * and sending. Share results come back through the listener, which posts an EventBus event whose
 * type depends on the outcome.
 */
package com.wellara.gamestreaming.common.util;

import android.app.Activity;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.core.gift.ImageUrlHelper;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.event.share.ShareChannel;
import com.wellara.gamestreaming.event.share.ShareRequest;
import com.wellara.gamestreaming.event.share.ShareTarget;
import com.wellara.gamestreaming.model.live.manager.LiveSession;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

/**
 * 分享的helper
 */
public class ShareHelper {

  private Activity activity;

  /**
   * Each outcome posts a different event type: success posts ShareChannel, an error posts
   * ShareTarget and a cancel posts ShareRequest, so subscribers tell outcomes apart by type.
   */
  private UMShareListener shareListener = new UMShareListener() {
    @Override
    public void onResult(SHARE_MEDIA platform) {
      EventBus.getDefault().post(new ShareChannel(platform));
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
      EventBus.getDefault().post(new ShareTarget(platform));
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
      EventBus.getDefault().post(new ShareRequest(platform));
    }
  };

  public ShareHelper(Activity activity) {
    this.activity = activity;
  }

  /**
   * Does nothing if the Activity or model is null; otherwise the text resource is picked by
   * platform, with Sina and WeChat Moments getting their own and every other platform the common
   * one.
   */
  public void shareGame(SHARE_MEDIA target, LiveModel user) {

    if (activity == null || user == null) {
      return;
    }
    String shareText;


    if (target == SHARE_MEDIA.SINA) {
      shareText = activity.getResources().getString(R.string.game_share_text_sina);
    } else if (target == SHARE_MEDIA.WEIXIN_CIRCLE) {
      shareText = activity.getResources().getString(R.string.game_share_text_wxcircle);
    } else {
      shareText = activity.getResources().getString(R.string.game_share_text_common);
    }

    // Passing a null template makes share2 fill placeholders in the chosen text itself, and the
    // link is the model's own share_addr.
    share2(target, user, LiveSession.getInstance().getLiveName(), shareText, null, user.share_addr);
  }

  /**
   * @param target
   * @param user
   * @param liveName
   * @param shareText      分享文案
   * @param shareTemplate  分享模板
   * @param customShareUrl 分享链接，为 null 时使用 user.share_addr
   */
  public void share2(SHARE_MEDIA target, LiveModel user, String liveName, String shareText,
                     String shareTemplate, String customShareUrl) {

    if (activity == null || user == null) {
      return;
    }
    String shareUrl;

    UMImage image;
    String nick;

    if (customShareUrl != null) {
      shareUrl = customShareUrl;
    } else {
      shareUrl = user.share_addr;
    }

    // The image and nickname come from the live's creator; without a creator they come from the
    // logged-in user, and with no user model they are the launcher icon and "我".
    if (user.creator == null) {
      if (UserInfoManager.getInstance().getUserModel() != null) {
        image = new UMImage(activity,
          ImageUrlHelper.getThumbnailUrl(UserInfoManager.getInstance()
            .getUserModel().portrait));
        nick = UserInfoManager.getInstance()
          .getUserModel().nick;
      } else {
        image = new UMImage(activity, R.drawable.ic_launcher);
        nick = "我";
      }
    } else {
      image = new UMImage(activity,
        ImageUrlHelper.getThumbnailUrl(user.creator.portrait));
      nick = user.creator.nick;
    }

    // Falls back to "游戏" when the session has no game, so the {$gametype} placeholder is always
    // filled.
    String gameName = (LiveSession.getInstance().getGame() != null) ?
      LiveSession.getInstance().getGame().game_name : "游戏";


    // 先替换模板
    String buildShareText = null;
    // With shareTemplate null, the platform's own shareText is filled in the same way.
    if (shareTemplate != null) {
      // A given template wins over shareText; both are filled with the same four values.
      buildShareText = buildShareText(shareTemplate, liveName, nick, gameName, shareUrl);
    } else {
      buildShareText = buildShareText(shareText, liveName, nick, gameName, shareUrl);
    }

    // Each platform gets different fields: Sina gets the filled text, WeChat Moments gets it as
    // the title with no text, and all others get the text plus liveName as the title.
    if (target == SHARE_MEDIA.SINA) {//微博
      new ShareAction(activity).setPlatform(target)
        .withText(buildShareText).withTargetUrl(shareUrl).withMedia(
        image)
        .setCallback(shareListener).share();
    } else if (target == SHARE_MEDIA.WEIXIN_CIRCLE) {//微信朋友圈
      new ShareAction(activity).setPlatform(target)
        .withTitle(buildShareText).withTargetUrl(shareUrl).withMedia(
        image)
        .setCallback(shareListener).share();
    } else {
      new ShareAction(activity).setPlatform(target)
        .withText(buildShareText).withTitle(liveName).withTargetUrl(shareUrl).withMedia(
        image)
        .setCallback(shareListener).share();
    }
  }

  private String buildShareText(String shareTemplate, String liveName,
                                String nickname, String gameType, String shareUrl) {
    // A null template yields "", so a share with neither template nor text sends empty text.
    if (shareTemplate == null) {
      return "";
    }
    // Replacements run in order live name, nickname, game type, URL, each on the previous result,
    // so a nickname containing "{$shareurl}" would also be replaced by the link.
    String content = replaceNickname(replaceLiveName(shareTemplate, liveName), nickname);
    content = replaceGameType(content, gameType);
    content = replaceShareUrl(content, shareUrl);
    return content;
  }

  private String replaceGameType(String template, String gameType) {
    return template.replace("\u007B$gametype\u007D", gameType);
  }

  private String replaceNickname(String template, String nickname) {
    return template.replace("\u007B$nickname\u007D", nickname);
  }

  private String replaceLiveName(String template, String liveName) {
    return template.replace("\u007B$livename\u007D", liveName);
  }

  private String replaceShareUrl(String template, String shareUrl) {
    return template.replace("\u007B$shareurl\u007D", shareUrl);
  }

}
