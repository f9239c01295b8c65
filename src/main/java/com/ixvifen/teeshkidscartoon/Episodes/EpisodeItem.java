/*
 * Plain bean for one episode row: each private field has a matching get/set pair. When a document
 * is mapped by name, a document field only reaches this object through the setter whose name
 * matches it, so renaming a setter changes which field fills it.
 */
package com.ixvifen.teeshkidscartoon.Episodes;

/**
 * One row of the episodes list. Firestore documents map onto it with toObject; the activity then
 * sets the name and docRef itself.
 */
public class EpisodeItem {
    private String name;
    private String imageUri;
    private String videoUri;
    private String packageId;
    private String docRef;
    /**
     * True for an episode whose video is chosen by quality; in the tests such a row opens the
     * quality list instead of playing videoUri.
     */
    private boolean qualities;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getDocRef() {
        return docRef;
    }

    public void setDocRef(String docRef) {
        this.docRef = docRef;
    }

    public boolean getQualities() {
        return qualities;
    }

    public void setQualities(boolean qualities) {
        this.qualities = qualities;
    }
}
