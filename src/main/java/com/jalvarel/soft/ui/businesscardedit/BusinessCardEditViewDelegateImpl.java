/*
 * Runs the edit screen for a business card. It binds the layout's views, fills them from a card in
 * showCard, and turns user input into Rx streams that other code subscribes to. Save and commit
 * clicks are validated and copied back into the same card object. Lesson dialog callbacks are
 * forwarded through three subjects. A tap on a picture slot starts a camera or gallery request,
 * and its result is emitted as a local path plus the slot index. pictureUrls holds the nine-slot
 * picture state that the delete, refresh, save and showPicture paths all share. onContentSet must
 * run before showCard, and showCard before any save, lesson add or picture handling, because those
 * read businessCard and pictureUrls.
 */
package com.jalvarel.soft.ui.businesscardedit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

import com.jakewharton.rxbinding2.view.RxView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvarel.soft.R;
import com.jalvarel.soft.adapter.LessonAdapter;
import com.jalvarel.soft.base.DefaultViewDelegate;
import com.jalvarel.soft.entity.BusinessCard;
import com.jalvarel.soft.entity.Lesson;
import com.jalvarel.soft.util.DensityUtil;
import com.jalvarel.soft.util.DictManager;
import com.jalvarel.soft.util.ImageLoader2;
import com.jalvarel.soft.util.LogUtil;
import com.jalvarel.soft.util.PermissionUtils;
import com.jalvarel.soft.view.InformationView;
import com.jalvarel.soft.view.Title;
import com.jalvarel.soft.view.dialog.EditTemplateDialog;
import com.jalvarel.soft.view.dialog.LessonEditDialog;
import com.jalvarel.soft.view.dialog.PromptDialog;
import com.jalvarel.soft.view.dialog.SingleChoiceBottomSheet;
import com.jalvarel.soft.view.dialog.SingleChoiceDialog;

import java.io.File;
import java.util.List;

public class BusinessCardEditViewDelegateImpl extends DefaultViewDelegate
        implements BusinessCardEditViewDelegate, LessonEditDialog.LessonActionListener {
    /**
     * Number of picture slots. It sizes pictureViews, pictureDeleteViews and pictureUrls, and the
     * layout must define matching picture_1..9 and picture_delete_1..9 ids.
     */
    private static final int MAX_PICTURE_COUNT = 9;
    private SimpleDraweeView headImageView;
    private InformationView nameInfoView;
    private InformationView genderInfoView;
    private InformationView schoolInfoView;
    private InformationView coachAgeInfoView;
    private InformationView phoneInfoView;
    private InformationView teamNameInfoView;
    private InformationView teamAddressInfoView;
    private EditText descEditText;
    private View saveView;
    private View commitView;
    private LessonAdapter lessonAdapter;
    private SimpleDraweeView[] pictureViews;
    private View[] pictureDeleteViews;
    /**
     * Pixel size computed from 40dp in onContentSet. It is passed to ImageLoader2.setImage for
     * every thumbnail.
     */
    private int thumbSize;
    /**
     * Target file of a pending camera capture. When it is non-null, onActivityResult treats the
     * result as a photo; when it is null, as a gallery pick.
     */
    private File photoFile;
    /**
     * Image shown in the first empty slot, so tapping that slot opens the chooser for its
     * position.
     */
    private Uri addPhotoUri = ImageLoader2.resourceUri(R.drawable.icon_add_photo);

    /**
     * Card given to showCard. Save validation writes the edited fields straight into this same
     * object and emits it.
     */
    private BusinessCard businessCard;
    /**
     * Picture paths by slot, each joined to scanPhotoIp for display; a null or empty entry is an
     * empty slot. The delete listener shifts later entries left, so no gap is left at a deleted
     * slot.
     */
    private String[] pictureUrls;

    /**
     * Emits {localPath, slotIndex} pairs from onActivityResult. Being a PublishSubject, it
     * delivers items only to current subscribers; anything emitted before subscription is dropped.
     */
    private PublishSubject<String[]> pictureResultSubject = PublishSubject.create();
    /**
     * The three lesson subjects relay LessonEditDialog callbacks, and the same PublishSubject
     * delivery rule applies to each.
     */
    private PublishSubject<Lesson> addLessonSubject = PublishSubject.create();
    private PublishSubject<Lesson> updateLessonSubject = PublishSubject.create();
    private PublishSubject<Lesson> deleteLessonSubject = PublishSubject.create();

    @Override
    public void onContentSet() {
        Title title = (Title) activity.findViewById(R.id.title);
        title.setMiddleText(R.string.update_business_card);
        title.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        headImageView = (SimpleDraweeView) activity.findViewById(R.id.icon_sdv);

        nameInfoView = (InformationView) activity.findViewById(R.id.name_tv);
        // Name is capped at 5 characters. Coach age is capped at 2 digits, and phone at 11 digits,
        // which matches the length the save check requires.
        nameInfoView.setMaxLenth(5);

        genderInfoView = (InformationView) activity.findViewById(R.id.gender_tv);
        schoolInfoView = (InformationView) activity.findViewById(R.id.school_name_tv);
        coachAgeInfoView = (InformationView) activity.findViewById(R.id.coach_age_tv);
        coachAgeInfoView.setInputType(InputType.TYPE_CLASS_NUMBER);
        coachAgeInfoView.setMaxLenth(2);

        phoneInfoView = (InformationView) activity.findViewById(R.id.phone_number_tv);
        phoneInfoView.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInfoView.setMaxLenth(11);


        teamNameInfoView = (InformationView) activity.findViewById(R.id.team_name_tv);
        teamAddressInfoView = (InformationView) activity.findViewById(R.id.team_address_tv);
        descEditText = (EditText) activity.findViewById(R.id.desc_et);
        saveView = activity.findViewById(R.id.save_tv);
        commitView = activity.findViewById(R.id.commit_tv);

        // Gender is not typed. Tapping the field opens a single-choice dialog built from the
        // "sys_user_sex" dictionary.
        genderInfoView.setListener(new InformationView.OnViewTapListener() {
            @Override
            public void onTap(View view) {
                showGenderDialog();
            }
        });

        activity.findViewById(R.id.choose_template_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EditTemplateDialog(activity).setListener(new EditTemplateDialog.OnTemplateConfirmListener() {
                    @Override
                    public void onTextConfirmed(String text) {
                        // Replaces the whole description with the chosen template and moves the
                        // cursor to its end.
                        descEditText.setText(text);
                        descEditText.setSelection(text.length());
                    }
                }).show();
            }
        });

        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        lessonAdapter = new LessonAdapter(activity.getLayoutInflater());
        recyclerView.setAdapter(lessonAdapter);
        // Tapping an existing lesson opens it in the edit dialog with this delegate as listener.
        // The dialog's onAdd, onUpdate or onDelete calls then reach the lesson subjects.
        lessonAdapter.setOnLessonClickListener(new LessonAdapter.LessonClickListener() {
            @Override
            public void onLessonClick(Lesson lesson) {
                new LessonEditDialog(activity, lesson).setListener(BusinessCardEditViewDelegateImpl.this).show();
            }
        });
        activity.findViewById(R.id.add_lesson_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new lesson starts with id -1, the current card's id as enrollId and
                // licenseType "1". Reading businessCard.id needs showCard to have run first, or
                // this tap throws NullPointerException.
                Lesson lesson = new Lesson();
                lesson.id = -1L;
                lesson.enrollId = businessCard.id;
                lesson.licenseType = "1";

                new LessonEditDialog(activity, lesson).setListener(BusinessCardEditViewDelegateImpl.this).show();
            }
        });

        thumbSize = DensityUtil.dp2px(activity, 40.0F);

        // Slot index i maps to picture_(i+1). Both click listeners translate view ids back to the
        // same index, so these orderings must stay in step.
        pictureViews = new SimpleDraweeView[MAX_PICTURE_COUNT];
        pictureViews[0] = (SimpleDraweeView) activity.findViewById(R.id.picture_1);
        pictureViews[1] = (SimpleDraweeView) activity.findViewById(R.id.picture_2);
        pictureViews[2] = (SimpleDraweeView) activity.findViewById(R.id.picture_3);
        pictureViews[3] = (SimpleDraweeView) activity.findViewById(R.id.picture_4);
        pictureViews[4] = (SimpleDraweeView) activity.findViewById(R.id.picture_5);
        pictureViews[5] = (SimpleDraweeView) activity.findViewById(R.id.picture_6);
        pictureViews[6] = (SimpleDraweeView) activity.findViewById(R.id.picture_7);
        pictureViews[7] = (SimpleDraweeView) activity.findViewById(R.id.picture_8);
        pictureViews[8] = (SimpleDraweeView) activity.findViewById(R.id.picture_9);

        pictureViews[0].setOnClickListener(pictureClickListener);
        pictureViews[1].setOnClickListener(pictureClickListener);
        pictureViews[2].setOnClickListener(pictureClickListener);
        pictureViews[3].setOnClickListener(pictureClickListener);
        pictureViews[4].setOnClickListener(pictureClickListener);
        pictureViews[5].setOnClickListener(pictureClickListener);
        pictureViews[6].setOnClickListener(pictureClickListener);
        pictureViews[7].setOnClickListener(pictureClickListener);
        pictureViews[8].setOnClickListener(pictureClickListener);

        pictureDeleteViews = new View[MAX_PICTURE_COUNT];
        pictureDeleteViews[0] = activity.findViewById(R.id.picture_delete_1);
        pictureDeleteViews[1] = activity.findViewById(R.id.picture_delete_2);
        pictureDeleteViews[2] = activity.findViewById(R.id.picture_delete_3);
        pictureDeleteViews[3] = activity.findViewById(R.id.picture_delete_4);
        pictureDeleteViews[4] = activity.findViewById(R.id.picture_delete_5);
        pictureDeleteViews[5] = activity.findViewById(R.id.picture_delete_6);
        pictureDeleteViews[6] = activity.findViewById(R.id.picture_delete_7);
        pictureDeleteViews[7] = activity.findViewById(R.id.picture_delete_8);
        pictureDeleteViews[8] = activity.findViewById(R.id.picture_delete_9);
        pictureDeleteViews[0].setOnClickListener(pictureDeleteListener);
        pictureDeleteViews[1].setOnClickListener(pictureDeleteListener);
        pictureDeleteViews[2].setOnClickListener(pictureDeleteListener);
        pictureDeleteViews[3].setOnClickListener(pictureDeleteListener);
        pictureDeleteViews[4].setOnClickListener(pictureDeleteListener);
        pictureDeleteViews[5].setOnClickListener(pictureDeleteListener);
        pictureDeleteViews[6].setOnClickListener(pictureDeleteListener);
        pictureDeleteViews[7].setOnClickListener(pictureDeleteListener);
        pictureDeleteViews[8].setOnClickListener(pictureDeleteListener);
    }

    /**
     * Removes the tapped slot's picture by shifting later entries one place left, then redraws
     * from that slot. Example: with pictureUrls [a, b, c, null, ...], tapping delete_2 gives i =
     * 1. The copy moves indices 2..8 into 1..7, giving [a, c, null, ...]. Index 8 is set to null,
     * and refreshPictures(1) shows c in slot 1, hides slot 2 onward, then makes slot 2 the
     * add-photo slot.
     */
    private View.OnClickListener pictureDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An id outside the nine cases leaves i at -1, so nothing changes.
            int i = -1;
            switch (v.getId()) {
                case R.id.picture_delete_1:
                    i = 0;
                    break;

                case R.id.picture_delete_2:
                    i = 1;
                    break;

                case R.id.picture_delete_3:
                    i = 2;
                    break;

                case R.id.picture_delete_4:
                    i = 3;
                    break;

                case R.id.picture_delete_5:
                    i = 4;
                    break;

                case R.id.picture_delete_6:
                    i = 5;
                    break;

                case R.id.picture_delete_7:
                    i = 6;
                    break;

                case R.id.picture_delete_8:
                    i = 7;
                    break;

                case R.id.picture_delete_9:
                    i = 8;
                    break;
            }

            if (i != -1) {
                System.arraycopy(pictureUrls, i + 1, pictureUrls, i, MAX_PICTURE_COUNT - (i + 1));

                // The copy leaves the old last entry duplicated at indices 7 and 8, so index 8
                // must be cleared here. For i = 8 the copy length is 0, and this line alone
                // empties the slot.
                pictureUrls[8] = null;

                refreshPictures(i);
            }
        }
    };

    /**
     * A tap on any slot, filled or add-photo, opens the chooser for that index. A chosen picture
     * replaces whatever the slot held.
     */
    private View.OnClickListener pictureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.picture_1:
                    showPictureChooser(0);
                    break;

                case R.id.picture_2:
                    showPictureChooser(1);
                    break;

                case R.id.picture_3:
                    showPictureChooser(2);
                    break;

                case R.id.picture_4:
                    showPictureChooser(3);
                    break;

                case R.id.picture_5:
                    showPictureChooser(4);
                    break;

                case R.id.picture_6:
                    showPictureChooser(5);
                    break;

                case R.id.picture_7:
                    showPictureChooser(6);
                    break;

                case R.id.picture_8:
                    showPictureChooser(7);
                    break;

                case R.id.picture_9:
                    showPictureChooser(8);
                    break;
            }
        }
    };


    @Override
    public Observable<BusinessCard> saveCardEvents() {
        // Save and commit clicks pass through the same validation and produce the same card, so
        // this stream does not tell them apart.
        return RxView.clicks(saveView).mergeWith(RxView.clicks(commitView)).filter(new Predicate<Object>() {
            @Override
            public boolean test(Object o) throws Exception {
                // Fields are written into businessCard as they are checked. A save that fails at a
                // later check still leaves the earlier edits in the card object.
                businessCard.name = nameInfoView.getValueText();
                // Checks stop at the first failure, which shows a prompt and drops the click. The
                // order is name, gender, coach age, then phone presence and phone format.
                if (businessCard.name.length() == 0) {
                    new PromptDialog(activity, activity.getString(R.string.input_name), null).show();
                    return false;
                }

                String gender = genderInfoView.getValueText();
                if (gender.length() == 0) {
                    new PromptDialog(activity, activity.getString(R.string.input_gender), null).show();
                    return false;
                }

                String coachAge = coachAgeInfoView.getValueText();
                if (coachAge.length() == 0) {
                    new PromptDialog(activity, activity.getString(R.string.input_years), null).show();
                    return false;
                }

                // If the dictionary lookup or a parse throws, the error is printed and the save
                // continues. If the sex parse throws, coachAge is not reached either, so both keep
                // their earlier values.
                try {
                    businessCard.sex = Integer.parseInt(DictManager.getDictValue("sys_user_sex", gender));
                    businessCard.coachAge = Integer.parseInt(coachAge);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                businessCard.enrollPhone = phoneInfoView.getValueText();
                if (businessCard.enrollPhone.length() == 0) {
                    new PromptDialog(activity, activity.getString(R.string.input_business_phone_number), null).show();
                    return false;
                }

                // Accepts exactly 11 characters: a leading 1, a second character from the bracket
                // set, then nine digits. For example, 13812345678 passes and 12812345678 fails.
                if (!businessCard.enrollPhone.matches("^1[3|4|5|6|7|8]\\d{9}$")) {
                    new PromptDialog(activity, activity.getString(R.string.login_name_error_msg), null).show();
                    return false;
                }

                // The description is trimmed. All nine slots are copied, nulls included, so
                // pictures deleted on screen are cleared on the card too.
                businessCard.introduce = descEditText.getText().toString().trim();
                businessCard.url1 = pictureUrls[0];
                businessCard.url2 = pictureUrls[1];
                businessCard.url3 = pictureUrls[2];
                businessCard.url4 = pictureUrls[3];
                businessCard.url5 = pictureUrls[4];
                businessCard.url6 = pictureUrls[5];
                businessCard.url7 = pictureUrls[6];
                businessCard.url8 = pictureUrls[7];
                businessCard.url9 = pictureUrls[8];
                return true;
            }
        }).map(new Function<Object, BusinessCard>() {
            @Override
            public BusinessCard apply(Object o) throws Exception {
                // Emits the same mutable card instance on every valid click, not a copy.
                return businessCard;
            }
        });
    }


    @Override
    public void showClassList(List<Lesson> classList) {
        lessonAdapter.setLessons(classList);
    }

    @Override
    public void showCard(BusinessCard businessCard) {
        // Kept for later use: saving writes into it, and every picture URL is built from its
        // scanPhotoIp.
        this.businessCard = businessCard;

        // The head image URL is scanPhotoIp followed by headImg. A null or empty headImg shows the
        // default user icon instead.
        if (!TextUtils.isEmpty(businessCard.headImg)) {
            headImageView.setImageURI(Uri.parse(businessCard.scanPhotoIp + businessCard.headImg));
        } else {
            headImageView.setImageURI(ImageLoader2.resourceUri(R.drawable.icon_user_default));
        }

        nameInfoView.setValueText(businessCard.name);
        // The stored sex number is turned into text through "sys_user_sex". Saving maps the field
        // text back through getDictValue.
        genderInfoView.setValueText(DictManager.getDictLabel("sys_user_sex", String.valueOf(businessCard.sex)));
        schoolInfoView.setValueText(businessCard.schoolName);
        // coachAge is shown as a number string, so 0 displays as "0" and passes the save's empty
        // check.
        coachAgeInfoView.setValueText(String.valueOf(businessCard.coachAge));

        phoneInfoView.setValueText(businessCard.enrollPhone);

        teamNameInfoView.setValueText(businessCard.deptName);
        teamAddressInfoView.setValueText(businessCard.deptAddress);

        // A null introduce leaves whatever text the field already holds.
        if (businessCard.introduce != null) {
            descEditText.setText(businessCard.introduce);
            descEditText.setSelection(descEditText.length());
        }
        lessonAdapter.setLessons(businessCard.classList);

        // A fresh array is built on every call, so slot edits made before a card is shown again
        // are discarded.
        pictureUrls = new String[MAX_PICTURE_COUNT];
        pictureUrls[0] = businessCard.url1;
        pictureUrls[1] = businessCard.url2;
        pictureUrls[2] = businessCard.url3;
        pictureUrls[3] = businessCard.url4;
        pictureUrls[4] = businessCard.url5;
        pictureUrls[5] = businessCard.url6;
        pictureUrls[6] = businessCard.url7;
        pictureUrls[7] = businessCard.url8;
        pictureUrls[8] = businessCard.url9;

        refreshPictures(0);
    }

    // Shows the pictures from startIndex on and an "add photo" slot after the last one.
    private void refreshPictures(int startIndex) {
        // Slots before startIndex are left untouched; only startIndex..8 are redrawn.
        // lastFilledIndex tracks the highest filled slot in that range.
        int lastFilledIndex = -1;
        for (int i = startIndex; i < MAX_PICTURE_COUNT; i++) {
            if (!TextUtils.isEmpty(pictureUrls[i])) {
                ImageLoader2.setImage(pictureViews[i], Uri.parse(businessCard.scanPhotoIp + pictureUrls[i]), thumbSize);

                pictureViews[i].setVisibility(View.VISIBLE);

                pictureDeleteViews[i].setVisibility(View.VISIBLE);

                lastFilledIndex = i;
            } else {
                pictureViews[i].setVisibility(View.GONE);

                pictureDeleteViews[i].setVisibility(View.GONE);
            }
        }

        // If no slot in range is filled, startIndex itself becomes the add slot; for example,
        // deleting the only picture shows the add photo in slot 0. When slot 8 is filled, no add
        // slot appears, which caps the gallery at nine.
        if (lastFilledIndex == -1) {
            pictureViews[startIndex].setVisibility(View.VISIBLE);
            pictureViews[startIndex].setImageURI(addPhotoUri);
        } else if (lastFilledIndex < 8) {
            pictureViews[lastFilledIndex + 1].setVisibility(View.VISIBLE);
            pictureViews[lastFilledIndex + 1].setImageURI(addPhotoUri);
        }
    }

    @Override
    public void onAdd(Lesson lesson) {
        addLessonSubject.onNext(lesson);
    }

    @Override
    public void onUpdate(Lesson lesson) {
        updateLessonSubject.onNext(lesson);
    }

    @Override
    public void onDelete(Lesson lesson) {
        deleteLessonSubject.onNext(lesson);
    }

    @Override
    public Observable<Lesson> addLessonEvents() {
        return addLessonSubject;
    }

    @Override
    public Observable<Lesson> updateLessonEvents() {
        return updateLessonSubject;
    }

    @Override
    public Observable<Lesson> deleteLessonEvents() {
        return deleteLessonSubject;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_business_card_edit;
    }

    /**
     * With an empty dictionary, no dialog opens. index stays -1 when the field text matches no
     * entry, such as an empty field, and is passed as the preselected item. If several entries
     * match, the last one wins.
     */
    private void showGenderDialog() {
        SimpleArrayMap<String, String> genders = DictManager.getDict("sys_user_sex");
        int size = genders.size();
        if (size == 0) {
            return;
        }

        String gender = genderInfoView.getValueText();
        String[] values = new String[size];
        int index = -1;
        for (int i = 0; i < size; i++) {
            values[i] = genders.valueAt(i);
            if (gender.equals(values[i])) {
                index = i;
            }
        }


        SingleChoiceDialog dialog = new SingleChoiceDialog(activity, activity.getString(R.string.gender),
                values, index, new SingleChoiceDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int index, String value) {
                // Only the chosen text is stored here; it is turned back into a dictionary value
                // when the card is saved.
                genderInfoView.setValueText(value);
            }
        });
        dialog.show();
    }

    /**
     * The first item leads to the camera and any other item to the gallery. position is passed as
     * the permission request code, and onPermissionsResult uses its requestCode as the slot. When
     * checkOrRequestPermissions returns true, the photo is taken at once.
     */
    private void showPictureChooser(final int position) {
        String[] items = {
                "拍照", "相册"
        };
        SingleChoiceBottomSheet dialog = new SingleChoiceBottomSheet(activity, items,
                new SingleChoiceBottomSheet.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index, String item) {
                        if (index == 0) {
                            if (PermissionUtils.checkOrRequestPermissions(activity, new String[]{
                                    Manifest.permission.CAMERA
                            }, position)) {
                                takePhoto(position);
                            }
                        } else {
                            pickPhoto(position);
                        }
                    }
                });
        dialog.show();
    }

    /**
     * Returns without feedback when external storage is not mounted or no app handles image
     * capture.
     */
    private void takePhoto(int requestCode) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // Every capture uses the same cache file name, so a new photo overwrites the previous
            // one. Setting photoFile marks the coming result as a capture.
            photoFile = new File(activity.getExternalCacheDir(), "picture.jpg");

            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, "com.jalvarel.ztjk.apkprovider", photoFile);
            } else {
                uri = Uri.fromFile(photoFile);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            // The request code is the slot position. It comes back in onActivityResult and, as the
            // tag, in showPicture, which parses it to pick the slot.
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, since a single permission is requested. A denial, or a
        // cancelled request with empty arrays, drops the tap.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        takePhoto(requestCode);
    }

    private void pickPhoto(int requestCode) {
        // A camera capture that was cancelled must not be taken for this pick's result.
        photoFile = null;
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result emits nothing and leaves photoFile as it was; the next
        // pickPhoto clears it.
        LogUtil.debug("requestCode: " + requestCode);

        if (resultCode == Activity.RESULT_OK) {
            // A null photoFile means a gallery pick, whose content URI arrives in data.
            if (photoFile == null) {
                String path = getPathFromUri(data.getData());
                // Emits the local path and the slot position as a string; showPicture later
                // receives the position back as its tag.
                pictureResultSubject.onNext(new String[]{path, String.valueOf(requestCode)});
            } else {
                pictureResultSubject.onNext(new String[]{photoFile.getAbsolutePath(), String.valueOf(requestCode)});
                // Reset so that a later gallery result is not taken for this capture.
                photoFile = null;
            }
        }
    }

    private String getPathFromUri(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, null, null, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // If the query threw or returned no cursor, the URI's own path is used instead. A cursor
        // with no row or no file path column gives no path, and that pick is not uploaded.
        if (cursor == null) {
            return uri.getPath();
        } else {
            // getColumnIndex gives -1 when the provider has no such column, and the check on the
            // next line catches that.
            int column = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            String path = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
            cursor.close();
            return path;
        }
    }

    @Override
    public Observable<String[]> imagePickEvents() {
        return pictureResultSubject;
    }

    @Override
    public void showPicture(String url, String tag) {
        int position = Integer.parseInt(tag);
        pictureUrls[position] = url;
        ImageLoader2.setImage(pictureViews[position], Uri.parse(businessCard.scanPhotoIp + url), thumbSize);

        pictureDeleteViews[position].setVisibility(View.VISIBLE);

        int pos = position + 1;

        // Replacing an already filled slot leaves the next slot as it is, because that slot is
        // already visible. For slot 8 there is no next slot.
        if (pos < MAX_PICTURE_COUNT && pictureViews[pos].getVisibility() != View.VISIBLE) {
            pictureViews[pos].setVisibility(View.VISIBLE);
            pictureViews[pos].setImageURI(addPhotoUri);
        }
    }
}
