package com.lorvidex.internal;

/**
 * Events reported during a firmware upgrade.
 */
public interface TrainingListener {
    void onImageAccepted();
    void onUpgradeProgress(float fraction);
    void onUpgradeFailed(int errorType);
    void onInstalling();
    void onUpgradeComplete();
}
