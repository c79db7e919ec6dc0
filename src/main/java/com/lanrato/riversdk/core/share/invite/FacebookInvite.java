package com.lanrato.riversdk.core.share.invite;

/**
 * Facebook's game invites, kept by ShareManager.init; no call of this flavor sends an invite.
 */
public class FacebookInvite {
}
