package com.kwai.allin.ad;

/**
 * The game's listener for ADApi.showAD / loadAdByType: override the callbacks wanted among
 * onAdLoad, onAdShow, onAdClick, onAdClose, onAdCompletion and onAdReward. ADApi wraps it per
 * request, so one instance may serve many requests.
 */
public class OnADSceneListener extends OnADRewardListener {
}
