/*
 * native-lib: the strings the app asks of its native library.
 * Backend paths are relative to BASE_URL (http://backend.example/app/); each one is shaped for
 * the text its caller appends (see the comment above each function).
 */
#include <jni.h>

/* MainActivity: BASE_URL + saveFcm() + "userid=…&fcmid=…&setfcm=1" (POST) */
JNIEXPORT jstring JNICALL
Java_com_talrira_dimsnepal_MainActivity_saveFcm(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "User/?method=saveFcm&");
}

/* MainActivity: BASE_URL + stringsaveURL(), used as is (POST userid, version) */
JNIEXPORT jstring JNICALL
Java_com_talrira_dimsnepal_MainActivity_stringsaveURL(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "User/?method=saveVersion");
}

/* RegisterActivity: a whole URL; "email=…&phone=…&…&reg=1" is appended (GET) */
JNIEXPORT jstring JNICALL
Java_com_talrira_dimsnepal_RegisterActivity_stringRegistration(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "http://backend.example/app/Registration/?method=register&");
}

/* AlreadyActivity: BASE_URL + stringSkip() + "&phone=…&checkreg=1" (GET) */
JNIEXPORT jstring JNICALL
Java_com_talrira_dimsnepal_AlreadyActivity_stringSkip(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "Registration/?method=checkPhone");
}

/* AlreadyActivity: BASE_URL + stringSkip1() + "&phone=…&checkreg=1" (POST phone) */
JNIEXPORT jstring JNICALL
Java_com_talrira_dimsnepal_AlreadyActivity_stringSkip1(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "Registration/?method=checkPhonePost");
}

/* EditMyProfile: BASE_URL + stringupdateProfile(), used as is (POST profile fields) */
JNIEXPORT jstring JNICALL
Java_com_talrira_dimsnepal_EditMyProfile_stringupdateProfile(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "User/?method=updateProfile");
}

/* DrugByAdd: BASE_URL + stringAdd() + "brandName=…&…&userid=…" (POST) */
JNIEXPORT jstring JNICALL
Java_com_talrira_dimsnepal_DrugByAdd_stringAdd(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "Drug/?method=addDrug&");
}

/* DatabaseOpenHelper: the database file name, shipped as asset fonts/<dburl()> */
JNIEXPORT jstring JNICALL
Java_com_talrira_dimsnepal_db_DatabaseOpenHelper_dburl(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "dimsnepal.db");
}
