// Stand-in for the GCloudVoice SDK's notify interface: the callbacks the engine delivers from Poll().
package com.tencent.gcloud.voice;

/**
 * Poll-delivered callbacks; the stub engine only ever calls OnJoinRoom and OnQuitRoom, both with
 * code 0.
 */
public interface IGCloudVoiceNotify {
    void OnJoinRoom(int code, String roomName, int memberID);

    void OnStatusUpdate(int status, String roomName, int reason);

    void OnQuitRoom(int code, String roomName);

    void OnMemberVoice(int[] members, int count);

    void OnMemberVoice(String openId, int inputLevel, int outputLevel);

    void OnUploadFile(int code, String filePath, String fileID);

    void OnDownloadFile(int code, String filePath, String fileID);

    void OnPlayRecordedFile(int code, String filePath);

    void OnApplyMessageKey(int code);

    void OnSpeechToText(int code, String fileID, String result);

    void OnRecording(char[] audioData, int dataLength);

    void OnStreamSpeechToText(int code, int serial, String text, String endflag);

    void OnRoleChanged(int role, String memberID, int oldRole, int newRole);

    void OnEvent(int event, String param);
}
