/*
 * A plain enum of five stages with no fields; its meaning lies with the code that switches on it.
 */
package com.garrilix.wifi.vfun.model;

public enum LockStage {
    Introduction, ChoiceTooShort, NeedToConfirm, ConfirmWrong, ChoiceConfirmed
}
