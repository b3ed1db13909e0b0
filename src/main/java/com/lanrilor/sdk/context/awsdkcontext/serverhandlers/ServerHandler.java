package com.lanrilor.sdk.context.awsdkcontext.serverhandlers;

import androidx.annotation.NonNull;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

/**
 * Server context.
 * This context represents a handler in a chain of responsibility to build up server/ organization group details in the AwSdkContext framework
 */
public abstract class ServerHandler extends SDKBaseHandler implements Step {

    /**
     * Step ids passed to Launcher. The launched step hands control back through Step.proceed().
     */
    public static final int STEP_1 = 1;

    public static final int STEP_2 = 2;

    public static final int STEP_3 = 3;

    public static final int STEP_4 = 4;

    public static final int STEP_5 = 5;
    /**
     * Auto discovery UI
     */
    public static final int STEP_6 = 6;

    public static final int STEP_7 = 7;
    /**
     * Unified pin token other app init flow
     */
    public static final int STEP_8 = 8;

    public static final int STEP_9 = 9;

    public static final int STEP_10 = 10;

    public static final int STEP_777 = 777;

    protected Launcher launcher;
    protected SDKDataModel dataModel;

    public ServerHandler(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * Subclasses must set dataModel in handle() before launching a step, since this continues with
     * that field.
     */
    @Override
    public void proceed() {
        proceed(dataModel);
    }

    public interface Launcher {
        /**
         * Launch the corresponding step.
         * @param step One of the numbered steps specified in ServerHandler
         * @param next The next handler when it's time to proceed
         */
        void launchStep(int step, Step next);

        /**
         * Same as launchStep, but also passes data to the step, such as the token metadata from
         * PbeChannelHandler.
         */
        void launchStepWithData(int step, Step next, @NonNull Object data);
    }
}
