/*
 * Wraps an existing ClipboardManager so that primary-clip reads and setPrimaryClip writes pass
 * through ClipboardPolicyHelper. Reads use a read policy taken from the CopyPasteManager held
 * here. Writes combine that manager with the one the context supplies. One shared instance is
 * created by initialize and returned by getInstance, and getInstance returns null until initialize
 * has run. hasPrimaryClip answers from the policy-filtered read rather than from the delegate.
 */
package android.clipboard.guard;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.ServiceManager;

import androidx.annotation.RestrictTo;

import com.lanrilor.clipboard.CopyPasteManager;

import sdk.app.clipboard.ClipboardPolicyHelper;
import ext.core.service.ServiceHandle;

/**
 * Clipboard wrapper that applies the copy-paste policy to primary-clip reads and to setPrimaryClip writes.
 * Every other call goes straight to the delegate.
 */
@RestrictTo({androidx.annotation.RestrictTo.Scope.LIBRARY})
public class ProtectedClipboardManager
  extends ClipboardManager
{
  // Set only by the first successful initialize call and never reset, so arguments passed to later
  // initialize calls are ignored.
  private static ProtectedClipboardManager sInstance = null;
  private ClipboardManager delegate = null;
  private Context context;
  private CopyPasteManager policy;
  
  public ProtectedClipboardManager(Context context, ClipboardManager clipboardManager, CopyPasteManager clipboardPolicy)
    throws ServiceManager.ServiceNotFoundException
  {
    // The base class gets the context and a null handler; the overridden methods shown here work
    // through delegate instead.
    super(context, null);
    this.delegate = clipboardManager;
    this.context = context;
    this.policy = clipboardPolicy;
  }
  
  // Returns null until initialize has been called; it shares the class lock with initialize, so it
  // never sees a half-built instance.
  public static synchronized ProtectedClipboardManager getInstance()
  {
    return sInstance;
  }
  
  // The first caller wins: later calls return the existing instance even if they pass a different
  // context, delegate or policy. Synchronization keeps two threads from each creating an instance.
  public static synchronized ProtectedClipboardManager initialize(Context context, ClipboardManager clipboardManager, CopyPasteManager clipboardPolicy)
    throws ServiceManager.ServiceNotFoundException
  {
    if (sInstance == null) {
      sInstance = new ProtectedClipboardManager(context, clipboardManager, clipboardPolicy);
    }
    return sInstance;
  }
  
  @Override
  public void addPrimaryClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener)
  {
    this.delegate.addPrimaryClipChangedListener(listener);
  }
  
  @Override
  public ClipData getPrimaryClip()
  {
    // The read policy is derived from policy on every call rather than cached, and readClip gets
    // the raw delegate so it can do the underlying read itself.
    return ClipboardPolicyHelper.readClip(this.context, this.delegate, ClipboardPolicyHelper.getReadPolicy(this.policy));
  }
  
  @Override
  public ClipDescription getPrimaryClipDescription()
  {
    return this.delegate.getPrimaryClipDescription();
  }
  
  @Override
  public CharSequence getText()
  {
    return this.delegate.getText();
  }
  
  @Override
  public boolean hasPrimaryClip()
  {
    // Built on the filtered getPrimaryClip, so a null from the policy read reports false even when
    // the delegate holds a clip; each check costs a full policy read.
    return getPrimaryClip() != null;
  }
  
  @Override
  public boolean hasText()
  {
    return this.delegate.hasText();
  }
  
  @Override
  public void removePrimaryClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener)
  {
    this.delegate.removePrimaryClipChangedListener(listener);
  }
  
  @Override
  public void setPrimaryClip(ClipData clipData)
  {
    // A clip whose first item is null is dropped without touching the delegate.
    if (clipData.getItemAt(0) == null) {
      return;
    }
    // Only the text of the first item is handed on; other items, URIs, intents and the
    // ClipDescription are not forwarded. The context must implement ServiceHandle, or the cast
    // throws ClassCastException before anything is written.
    ClipboardPolicyHelper.writeText(this.context, clipData.getItemAt(0).getText(), this.delegate, ClipboardPolicyHelper.getWritePolicy(this.policy, ((ServiceHandle)this.context).getCopyPasteManager()));
  }
  
  @Override
  public void setText(CharSequence text)
  {
    this.delegate.setText(text);
  }
}
