/*
 * Lists the interaction kinds: transfer offers, private messages, match-friend offers and their
 * answers.
 */
package com.tellavo.socket.commands.interaction;

public enum InteractionType {
    TRANSFER_OFFER,
    TRANSFER_OFFER_ANSWER,
    PRIVATE_MESSAGE,
    MATCH_FRIEND_OFFER,
    MATCH_FRIEND_OFFER_ANSWER
}
