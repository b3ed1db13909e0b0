/*
 * Collects a feedback report (an optional sender email, a message, three screenshot slots and a
 * log opt-in) and hands it to submitFeedbackAsync on an IO coroutine. onCreate first replaces the
 * model with one passed in the intent extras, then fills the fields and wires the text watchers
 * and slot handlers. Picking and previewing screenshots go out through startActivityForResult and
 * come back in onActivityResult. Each screenshot is held both in the feedback object and in
 * imageAttachment, and setImageViewControlData redraws the slots from that map and then recomputes
 * whether the send menu item is enabled. Sending finishes the activity, and back reports a
 * cancellation through FeedbackService.
 */
package com.vmware.appsupportkitui

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.vmware.appsupportkit.AppSupportKitResult
import com.vmware.appsupportkit.AppSupportKitResultType
import com.vmware.appsupportkit.Feedback
import com.vmware.appsupportkit.FeedbackModel
import com.vmware.appsupportkit.FeedbackService
import com.vmware.appsupportkit.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal class FeedbackScreenActivity : AppCompatActivity() {
    /**
     * Request codes that onActivityResult uses to tell a picker result from a preview result; they
     * only need to differ from each other.
     */
    private val PICK_IMAGE_REQUEST = 123
    private val SHOW_IMAGE_REQUEST = 789
    /**
     * Only ever used doubled, so the scaled bitmap in onActivityResult is 180 by 320 pixels.
     */
    private val img_width = 90
    private val img_height = 160
    /**
     * The report being built; onCreate may replace its feedbackModel with the one passed under
     * "feedbackdata".
     */
    private val feedback = Feedback()
    /**
     * Assigned in onCreate, before onStop and onRestart read them.
     */
    private lateinit var onSenderEditTextChange: TextWatcher
    private lateinit var onMessageEditTextChange: TextWatcher
    /**
     * Stays null until onCreateOptionsMenu runs, and setSendLabelState does nothing until then.
     */
    private var sendLabelMenuItem: MenuItem? = null
    /**
     * Maps an attachment key to its bitmap; mutableMapOf keeps insertion order, and that order
     * decides which slot shows which screenshot.
     */
    private var imageAttachment : MutableMap<String,Bitmap> = mutableMapOf()
    /**
     * Only ever increases, so keys are never reused: after adding three screenshots (keys "1",
     * "2", "3") and removing "1", the next one gets "4".
     */
    private var nextAttachmentKey = 0

    /**
     * Returns the app's label and version name; both become "unknown" if the package lookup
     * throws, and the version is nullable because versionName itself can be null.
     */
    private fun getAppInfo(): Pair<String, String?> {
        var appInfo: ApplicationInfo? = null
        var pkgInfo: PackageInfo? = null
        val unknown = "unknown"
        try {
            appInfo = packageManager.getApplicationInfo(applicationInfo.packageName, 0)
            pkgInfo = packageManager.getPackageInfo(applicationInfo.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return Pair(unknown, unknown)
        }

        val applicationLabel = if (appInfo != null) packageManager.getApplicationLabel(appInfo).toString() else unknown
        val versionName = if (pkgInfo != null) pkgInfo.versionName else unknown

        return Pair(applicationLabel,versionName)
    }

    /**
     * Handles two results: a picked image is decoded, size-checked and either attached or refused
     * with a fresh picker, and a preview that returns an "imgpath" key has that screenshot
     * removed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        println("requestCode: $requestCode resultCode: $resultCode data in null : ${data == null}")
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {
            val imageUri: Uri? = data?.data
            CoroutineScope(Dispatchers.Main).launch {
                if (imageUri != null) {
                    // Before Android P the MediaStore getBitmap call decodes the image; from P on,
                    // ImageDecoder does.
                    val returnedBitmap: Bitmap = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
                        MediaStore.Images.Media.getBitmap(this@FeedbackScreenActivity.contentResolver, imageUri)
                    }else {
                        val source = ImageDecoder.createSource(this@FeedbackScreenActivity.contentResolver, imageUri)
                        ImageDecoder.decodeBitmap(source)
                    }

                    var scaledBitmap = returnedBitmap
                    // The limit applies to the picked file's size; 2097152 is 2 * 1024 * 1024
                    // bytes. The decoded byteCount is used only when the provider gives no
                    // descriptor.
                    val fileSize = this@FeedbackScreenActivity.contentResolver.openAssetFileDescriptor(imageUri, "r")?.use { it.length }?.takeIf { it >= 0 } ?: returnedBitmap.byteCount.toLong()
                    if (fileSize <= 2097152 ) {
                        scaledBitmap = Bitmap.createScaledBitmap(
                            returnedBitmap,
                            img_width * 2,
                            img_height * 2,
                            false
                        )
                        // Adds the decoded bitmap to the feedback and to the map before the redraw
                        // below reads the map.
                        coroutineScope {
                            addScreenshotToFeedbackAsync(returnedBitmap)
                        }
                    }else {
                        Toast.makeText(this@FeedbackScreenActivity, "The Screenshot size should be less than 2MB", Toast.LENGTH_SHORT).show();
                        // Opens the picker again so the user can choose a smaller image, with the
                        // result coming back here under the same request code.
                        val pickPhoto = Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        )
                        pickPhoto.type="image/*"
                        startActivityForResult(pickPhoto, PICK_IMAGE_REQUEST)
                    }
                    // Every slot is redrawn from imageAttachment, which also refreshes the send
                    // state.
                    setImageViewControlData()
                }
            }
        }else if (requestCode == SHOW_IMAGE_REQUEST && resultCode == RESULT_OK){
                // The preview screen returns the same key it was given under "imgpath" in
                // pickPreviewScreenshot.
                if (data != null) {
                    if (data.extras != null) {
                        if (data.extras!!.containsKey("imgpath")) {
                            val imgPath = data.extras!!.get("imgpath") as String
                            removeScreenshotUpdateUI(imgPath)
                        }
                    }

                }
        }
    }

    /**
     * Maps the strings "1" to "3" to the three slot views; any other string gives null.
     */
    private fun getImageViewFrmTag(imageUri: String): ImageView? {
        when(imageUri) {
            "1" -> return findViewById(R.id.imageViewOne)
            "2" -> return findViewById(R.id.imageViewTwo)
            "3" -> return findViewById(R.id.imageViewThree)
            else -> return null
        }
    }

    /**
     * A slot whose tag is a key present in the map opens the preview with that key; an empty slot,
     * with a null tag, opens the image picker.
     */
    private fun pickPreviewScreenshot(view: View) {
        val view= view as ImageView
        val imageUri:Any? = view?.tag
        if (imageUri != null && imageAttachment.containsKey(imageUri)) {
            val showImageIntent = Intent()
            // FeedbackService.appContext supplies the context for the explicit Screenshot intent.
            showImageIntent!!.setClass(FeedbackService.appContext, Screenshot::class.java)
            showImageIntent!!.putExtra("imgpath",imageUri?.toString() )
            startActivityForResult(showImageIntent, SHOW_IMAGE_REQUEST)
        }else{
            val pickPhoto = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            pickPhoto.type="image/*"
            startActivityForResult(pickPhoto, PICK_IMAGE_REQUEST)
        }
    }

    /**
     * Receives the slot view rather than the remove icon, because onCreate's remove handlers pass
     * the matching slot.
     */
    private fun removeScreenshot(view: View) {
        val view= view as ImageView
        // The slot view's tag is used as the attachment key.
        if (view.tag != null) {
            val imageView: ImageView? = view
            var imageUri = imageView?.tag?.toString()
            if (imageUri != null) {
                removeScreenshotUpdateUI(imageUri)
            }
        }
    }

    /**
     * The screenshot leaves the feedback too. Redrawing every slot from the map means the
     * remaining screenshots shift left after a removal.
     */
    private fun removeScreenshotUpdateUI(imageUri: String) {
        // remove returns the stored bitmap, which is the one feedback.removeScreenshot is given;
        // an unknown key changes neither the map nor the feedback.
        imageAttachment.remove(imageUri)?.let { feedback.removeScreenshot(it) }
        setImageViewControlData()
    }

    /**
     * Resets every slot first (slot one visible, empty and described as "add", slots two and three
     * hidden, all remove icons hidden), then fills slots from the map in insertion order. With one
     * entry, slot one shows it with its remove icon, and slot two appears empty so another can be
     * picked. With three entries, all slots show images.
     */
    private fun setImageViewControlData() {
        findViewById<ImageView>(R.id.imageViewOne).let {
            val img1Image= it
            img1Image.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imageViewOne).let {
                it.tag = null
            }
            findViewById<ImageView>(R.id.imageViewOne).let {
                it.setImageBitmap(null)
            }
            val contentDesc = resources.getString(R.string.content_desc_add_screenshot)
            findViewById<ImageView>(R.id.imageViewOne).let {
                it.contentDescription = contentDesc
            }
            findViewById<ImageView>(R.id.imageViewTwo).let {
                it.visibility = View.GONE
            }
            findViewById<ImageView>(R.id.imageViewTwo).let {
                it.tag = null
            }
            findViewById<ImageView>(R.id.imageViewTwo).let {
                it.setImageBitmap(null)
            }
            findViewById<ImageView>(R.id.imageViewTwo).let {
                it.contentDescription = contentDesc
            }
            findViewById<ImageView>(R.id.imageViewThree).let {
                it.visibility = View.GONE
            }
            findViewById<ImageView>(R.id.imageViewThree).let {
                it.tag = null
            }
            findViewById<ImageView>(R.id.imageViewThree).let {
                it.setImageBitmap(null)
            }
            findViewById<ImageView>(R.id.imageViewThree).let {
                it.contentDescription = contentDesc
            }

            findViewById<ImageView>(R.id.imageViewOneRemove).let {
                it.visibility = View.GONE
            }
            findViewById<ImageView>(R.id.imageViewTwoRemove).let {
                it.visibility = View.GONE
            }
            findViewById<ImageView>(R.id.imageViewThreeRemove).let {
                it.visibility = View.GONE
            }
            // The 1-based slot number for the current map entry.
            var index = 1
            var imageData:ImageView?
            var removeImageIcon:ImageView?
            imageAttachment.forEach {
                when (index) {
                    1 -> {
                        imageData = findViewById<ImageView>(R.id.imageViewOne)
                        removeImageIcon = findViewById<ImageView>(R.id.imageViewOneRemove)
                                .let {

                                    it.visibility = View.VISIBLE
                                    findViewById<ImageView>(R.id.imageViewTwo)
                                }
                    }
                    2 -> {
                        imageData = findViewById<ImageView>(R.id.imageViewTwo)
                        removeImageIcon = findViewById<ImageView>(R.id.imageViewTwoRemove)
                                .let {

                                    it.visibility = View.VISIBLE
                                    findViewById<ImageView>(R.id.imageViewThree)
                                }
                    }
                    else -> {
                        // Index three and above all land in slot three, which also gets its real
                        // remove icon here.
                        imageData = findViewById(R.id.imageViewThree)
                        removeImageIcon = findViewById(R.id.imageViewThreeRemove)
                    }
                }
                removeImageIcon?.visibility = View.VISIBLE
                imageData?.setImageBitmap(it.value)
                imageData?.visibility = View.VISIBLE
                // The map key stored as tag is what pickPreviewScreenshot and removeScreenshot
                // read back.
                imageData?.tag = it.key
                val contentDesc = resources.getString(R.string.content_desc_view_screenshot)
                imageData?.contentDescription = contentDesc
                index+=1

            }

        }
        // Runs after each redraw so adding or removing a screenshot updates the send item.
        setSendLabelState()
    }

    /**
     * The pre-increment makes the first key "1".
     */
    private fun addScreenshotToFeedbackAsync(screenshot: Bitmap) {
        feedback.addScreenshot(screenshot)
        imageAttachment[(++nextAttachmentKey).toString()] = screenshot
    }

    /**
     * The see-logs button is hidden when the model has no logs.
     */
    private fun loadLogs(activity: FeedbackScreenActivity) {
        activity.findViewById<Button>(R.id.txtSeeLogAction).visibility =
            if (feedback.feedbackModel.logs.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun setSendLabelState(){
        if (sendLabelMenuItem != null) {
            // Enabled when there are attachments or when the message is not blank.
            sendLabelMenuItem?.isEnabled = imageAttachment.isNotEmpty()  || findViewById<EditText>(R.id.editTextFeedbackMessage).getText()?.isBlank() == false
        }

    }


    /**
     * Writes the sender, app info, platform info and message into the feedback, then starts the
     * upload in a standalone IO scope that is not tied to this activity, which finishes right
     * after. includeLogs is only passed on to submitFeedbackAsync.
     */
    private fun submitFeedback(feedbackMessage: String, includeLogs: Boolean, senderEmail: String) {
        println("THREADCHECK :: main :: submitFeedback before launch : " + Thread.currentThread().getName() + " :: " + Thread.currentThread().getId() + "}")
        feedback.feedbackModel.senderEmail = senderEmail
        // Null when the model has no logs, otherwise the list of log ids.
        val logIdList: List<String>? = when (feedback.feedbackModel.logs.isNotEmpty().let {
            if (it) feedback.feedbackModel.logs.map {
                it.logId
            } else null
        }) {
            null -> null
            else -> feedback.feedbackModel.logs.map { it.logId }
        }

        val appInfoPair: Pair<String, String?> = getAppInfo()

        val appName: String = appInfoPair.first
        val appVersion: String? = appInfoPair.second

        feedback.addAppInfo(appName,appVersion)
        // Only the first log id is sent, or null when there are no logs.
        feedback.addPlatformLogIdInfo(android.os.Build.VERSION.RELEASE.toString(),logIdList?.get(0))
        feedback.feedbackModel.userMessage = feedbackMessage

        CoroutineScope(Dispatchers.IO).launch {
            submitFeedbackAsync(feedback, applicationContext ,includeLogs)
        }
    }

    /**
     * Reports USER_CANCELLED before the default back handling closes the screen; the action bar's
     * home button goes through here too.
     */
    override fun onBackPressed() {
        val cancelledResult = AppSupportKitResult(AppSupportKitResultType.USER_CANCELLED)
        FeedbackService.triggerFeedbackComplete(cancelledResult)
        super.onBackPressed()
    }

    /** actionbar */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_feedback_screen, menu)
        sendLabelMenuItem = (menu.findItem(R.id.send_label) as MenuItem)
        // Initial state comes from the model's images; setSendLabelState replaces it on the next
        // text change or slot redraw.
        sendLabelMenuItem?.isEnabled = feedback.feedbackModel.images != null && feedback.feedbackModel.images!!.isNotEmpty()
        return true
    }

    /**
     * Send reads the current field values, submits, then closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.send_label -> {
                println("THREADCHECK :: main :: onOptionsItemSelected : " + Thread.currentThread().getName() + " :: " + Thread.currentThread().getId() + "}")
                val userMessage = findViewById<EditText>(R.id.editTextFeedbackMessage).text.toString()
                val shouldIncludeLogs = findViewById<Switch>(R.id.switchLogOption).isChecked
                val email = findViewById<EditText>(R.id.editTextEmail).text.toString()
                submitFeedback(userMessage,shouldIncludeLogs,email)
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        println("THREADCHECK :: main :: onCreate : " + Thread.currentThread().getName() + " :: " + Thread.currentThread().getId() + "}")
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_feedback_screen)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val intent = intent
        // The passed model replaces the default one before any field is filled from it.
        if (intent.extras != null && intent.extras!!.containsKey("feedbackdata")) {
            val blob = intent.extras!!.get("feedbackdata")
            feedback.feedbackModel = (blob as FeedbackModel)
        }

        findViewById<EditText>(R.id.editTextEmail).setText(feedback.feedbackModel.senderEmail)
        // Moves the cursor to the end of the prefilled email.
        findViewById<EditText>(R.id.editTextEmail).setSelection(findViewById<EditText>(R.id.editTextEmail).text.length)
        val appName = applicationInfo.loadLabel(packageManager).toString()
        // The privacy text is formatted with the app's label.
        findViewById<TextView>(R.id.privacy_text).text = resources.getString(R.string.vmware_feedback_experience, appName)
        findViewById<Button>(R.id.clearTextEmail).setOnClickListener(View.OnClickListener() {
            findViewById<EditText>(R.id.editTextEmail).setText("")
        });

        // make send out button state changes when email is typed
        onSenderEditTextChange = object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) { }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                setSendLabelState()
            }
        }
        findViewById<EditText>(R.id.editTextEmail).addTextChangedListener(onSenderEditTextChange)

        // make send out button state changes when feedback message is typed
        onMessageEditTextChange = object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) { }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                setSendLabelState()
            }
        }
        findViewById<EditText>(R.id.editTextFeedbackMessage).addTextChangedListener(onMessageEditTextChange)

        // Empty handler; the switch is only read when sending.
        findViewById<Switch>(R.id.switchLogOption).setOnCheckedChangeListener { buttonView, isChecked -> }
        // The log viewer gets the current model under the same "feedbackdata" extra.
        findViewById<Button>(R.id.txtSeeLogAction).setOnClickListener {
            val intent = Intent()

            intent.setClass(applicationContext,FeedbackLogViewScreenActivity::class.java)
            intent.putExtra("feedbackdata",feedback.feedbackModel)
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.imageViewOne).setOnClickListener {
            pickPreviewScreenshot(findViewById<ImageView>(R.id.imageViewOne))
        }
        // Each remove icon passes its slot view, whose tag holds the attachment key.
        findViewById<ImageView>(R.id.imageViewOneRemove).setOnClickListener {
            removeScreenshot(findViewById<ImageView>(R.id.imageViewOne))
        }
        findViewById<ImageView>(R.id.imageViewTwo).setOnClickListener {
            pickPreviewScreenshot(findViewById<ImageView>(R.id.imageViewTwo))
        }
        findViewById<ImageView>(R.id.imageViewTwoRemove).setOnClickListener {
            removeScreenshot(findViewById<ImageView>(R.id.imageViewTwo))
        }
        findViewById<ImageView>(R.id.imageViewThree).setOnClickListener {
            pickPreviewScreenshot(findViewById<ImageView>(R.id.imageViewThree))
        }
        findViewById<ImageView>(R.id.imageViewThreeRemove).setOnClickListener {
            removeScreenshot(findViewById<ImageView>(R.id.imageViewThree))
        }

        // Opens the in-app web view on the privacy page with an empty title.
        findViewById<Button>(R.id.about_privacy).setOnClickListener {
            val helperActivityIntent = Intent()
            helperActivityIntent.setClass(FeedbackService.appContext, WebViewActivity::class.java)
            helperActivityIntent.putExtra("url", "https://privacy.example/help/privacy.html")
            helperActivityIntent.putExtra("title","")
            startActivity(helperActivityIntent)
        }
        // Without logs the switch is forced off and cannot be toggled, so sending passes
        // includeLogs as false.
        if (feedback.feedbackModel.logs.isEmpty()){
            findViewById<Switch>(R.id.switchLogOption).isChecked = false
            findViewById<Switch>(R.id.switchLogOption).isClickable = false
        }
        // Posted to the main thread, so it runs after onCreate returns.
        CoroutineScope(Dispatchers.Main).launch {
            loadLogs(this@FeedbackScreenActivity)
        }
    }

    /**
     * onRestart only follows onStop, which removed the watchers, so each is attached once again
     * rather than twice.
     */
    override fun onRestart()
    {
        super.onRestart()
        findViewById<EditText>(R.id.editTextEmail).addTextChangedListener(onSenderEditTextChange)
        findViewById<EditText>(R.id.editTextFeedbackMessage).addTextChangedListener(onMessageEditTextChange)
    }

    /**
     * Detaches the watchers while the screen is not visible; onRestart attaches them again.
     */
    override fun onStop()
    {
        findViewById<EditText>(R.id.editTextEmail).removeTextChangedListener(onSenderEditTextChange)
        findViewById<EditText>(R.id.editTextFeedbackMessage).removeTextChangedListener(onMessageEditTextChange)
        super.onStop()
    }


}
