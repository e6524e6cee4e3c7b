package dev.alvono;

import java.util.UUID;

public final class TradeRequest {
    // An older request can no longer be accepted and no longer blocks a new one to the same target.
    private static final long EXPIRY_MILLIS = 60_000L;

    private final UUID requester;
    private final UUID target;
    private final long createdAt = System.currentTimeMillis();

    public TradeRequest(UUID requester, UUID target) {
        this.requester = requester;
        this.target = target;
    }

    public UUID getRequester() {
        return requester;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - createdAt > EXPIRY_MILLIS;
    }
}
