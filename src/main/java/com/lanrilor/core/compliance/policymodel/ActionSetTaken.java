package com.lanrilor.core.compliance.policymodel;

import java.util.Objects;

/**
 * An action set of a policy that was taken, as the compliance report names it.
 */
public class ActionSetTaken {
    public String action_set_uuid;

    public ActionSetTaken(String action_set_uuid) {
        this.action_set_uuid = action_set_uuid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ActionSetTaken && Objects.equals(action_set_uuid, ((ActionSetTaken) o).action_set_uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(action_set_uuid);
    }
}
