/*
 * Carries one task outcome: a success flag, an integer code and an arbitrary data object. It is
 * changed through setters and can be written to and read from a Parcel.
 */
package com.lanrilor.core.task;

import android.os.Parcel;
import android.os.Parcelable;

public final class TaskResult implements Parcelable {
    private boolean success;
    private int code;
    private Object data;

    public TaskResult(boolean success, Object data, int code) {
        this.success = success;
        this.data = data;
        this.code = code;
    }

    public TaskResult() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them: success as 1 or 0, then code, then
     * data. Changing one order without the other misreads every field.
     */
    protected TaskResult(Parcel in) {
        success = in.readInt() == 1;
        code = in.readInt();
        // data must be a type Parcel.writeValue supports, or writing throws a RuntimeException.
        data = in.readValue(TaskResult.class.getClassLoader());
    }

    public static final Creator<TaskResult> CREATOR = new Creator<TaskResult>() {
        @Override
        public TaskResult createFromParcel(Parcel in) {
            return new TaskResult(in);
        }

        @Override
        public TaskResult[] newArray(int size) {
            return new TaskResult[size];
        }
    };

    /**
     * Returns this so calls can be chained, as setData does; setSuccess returns void.
     */
    public TaskResult setCode(int code) {
        this.code = code;
        return this;
    }

    /**
     * Use {@link TaskResult#setSuccess(boolean)} to mark it as success.
     *
     * @param data data to be attached
     * @return {@link TaskResult} with data
     */
    public TaskResult setData(Object data) {
        this.data = data;
        return this;
    }

    public Object getData() {
        return data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(success ? 1 : 0);
        dest.writeInt(code);
        dest.writeValue(data);
    }
}
