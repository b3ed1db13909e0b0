package com.lanrilor.bizlib.command;

/**
 * Kinds of command the console sends, by the code in the command's type element.
 */
public enum CommandType {
    INSTALL_APPLICATION(1), UPDATE_APPLICATION(2), SEND_MESSAGE_TO_DEVICE(3), BREAK_MDM(4);

    private final int code;

    CommandType(int code) {
        this.code = code;
    }

    /**
     * @return the type with this code, or null for a code the SDK does not know
     */
    public static CommandType fromCode(int code) {
        for (CommandType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
