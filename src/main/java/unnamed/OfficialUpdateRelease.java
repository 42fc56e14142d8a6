/*
 * Immutable value holding one release's metadata: package name, version code and name, download
 * URL, size, SHA-256 digest, minimum SDK, notes in two languages, and the SHA-256 of the signing
 * certificate. equals and hashCode cover all ten fields, and toString lists them in declaration
 * order.
 */
package unnamed;

public final class OfficialUpdateRelease {
   public final String packageName;
   public final long versionCode;
   public final String versionName;
   public final String apkUrl;
   public final long sizeBytes;
   public final String sha256;
   public final int minSdk;
   public final String notesZh;
   public final String notesEn;
   public final String signingCertificateSha256;

   /**
    * No argument is checked. equals and hashCode call methods on the string fields, so those
    * fields must be non-null for either to work.
    */
   public OfficialUpdateRelease(String packageName, long versionCode, String versionName, String apkUrl, long sizeBytes, String sha256, int minSdk, String notesZh, String notesEn, String signingCertificateSha256) {
      this.packageName = packageName;
      this.versionCode = versionCode;
      this.versionName = versionName;
      this.apkUrl = apkUrl;
      this.sizeBytes = sizeBytes;
      this.sha256 = sha256;
      this.minSdk = minSdk;
      this.notesZh = notesZh;
      this.notesEn = notesEn;
      this.signingCertificateSha256 = signingCertificateSha256;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof OfficialUpdateRelease)) {
         return false;
      } else {
         OfficialUpdateRelease release = (OfficialUpdateRelease)other;
         // Every field must match, strings by equals and numbers by value, so two releases that
         // differ only in their notes are unequal.
         if (this.packageName.equals(release.packageName) && this.versionCode == release.versionCode && this.versionName.equals(release.versionName) && this.apkUrl.equals(release.apkUrl) && this.sizeBytes == release.sizeBytes && this.sha256.equals(release.sha256) && this.minSdk == release.minSdk && this.notesZh.equals(release.notesZh) && this.notesEn.equals(release.notesEn) && this.signingCertificateSha256.equals(release.signingCertificateSha256)) {
            return true;
         } else {
            return false;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Folds the fields in declaration order with multiplier 31 through helper functions. The
      // last field's hash is added to the total without a further multiplication.
      int hash = this.packageName.hashCode() * 31;
      int next = StringBuilders.hashLong(this.versionCode, hash, 31);
      hash = StringBuilders.hashString(this.versionName, next, 31);
      hash = StringBuilders.hashString(this.apkUrl, hash, 31);
      next = StringBuilders.hashLong(this.sizeBytes, hash, 31);
      hash = StringBuilders.hashString(this.sha256, next, 31);
      next = MessageFormat.hashInt(this.minSdk, hash, 31);
      hash = StringBuilders.hashString(this.notesZh, next, 31);
      hash = StringBuilders.hashString(this.notesEn, hash, 31);
      return this.signingCertificateSha256.hashCode() + hash;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("OfficialUpdateRelease(packageName=");
      builder.append(this.packageName);
      builder.append(", versionCode=");
      builder.append(this.versionCode);
      builder.append(", versionName=");
      builder.append(this.versionName);
      builder.append(", apkUrl=");
      builder.append(this.apkUrl);
      builder.append(", sizeBytes=");
      builder.append(this.sizeBytes);
      builder.append(", sha256=");
      builder.append(this.sha256);
      builder.append(", minSdk=");
      builder.append(this.minSdk);
      builder.append(", notesZh=");
      builder.append(this.notesZh);
      builder.append(", notesEn=");
      builder.append(this.notesEn);
      builder.append(", signingCertificateSha256=");
      // Appends the last field and the closing parenthesis, then returns the finished string.
      return MessageFormat.appendAndBuild(builder, this.signingCertificateSha256, ")");
   }
}
