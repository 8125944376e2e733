import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Records timed keyframes of a 4x4 row-major transform as a quaternion plus translation, and plays
 * them back blended. Each keyframe is 36 bytes: seven float bit patterns as ints and a long time,
 * big-endian.
 */
public final class OrientationTrack {
    public OrientationTrack(long rm, long ks) /*
     rm:	minimum recording sample interval.
     ks:	recording time limit; keyframes at or after it are not written.
     */ {
        minInterval = rm;
        pendingTime = startTime = ks;
        recordBuffer = null;
        recordStream = null;
        playStream = null;
        playBuffer = null;
        tmpQuat = new float[4];
        lastRecordTime = 0;
    }

    public final void setFromMatrix(float[] mat) /*
     Convert a 4x4 row-major matrix into quaternion + translation
     and keep the result as the snapshot restored by rewind().
     */ {
        int i, j, k;
        float mSlerpTmp[];
        mSlerpTmp = new float[12];
        // mSlerpTmp holds the upper 3x3 transposed, so mat's element at row r, column c sits at r
        // + c*3, with the diagonal at 0, 4 and 8. Slots 9 to 11 take the translation mat[3],
        // mat[7], mat[11].
        mSlerpTmp[0] = mat[0];
        mSlerpTmp[1] = mat[4];
        mSlerpTmp[2] = mat[8];
        mSlerpTmp[3] = mat[1];
        mSlerpTmp[4] = mat[5];
        mSlerpTmp[5] = mat[9];
        mSlerpTmp[6] = mat[2];
        mSlerpTmp[7] = mat[6];
        mSlerpTmp[8] = mat[10];
        mSlerpTmp[9] = mat[3];
        mSlerpTmp[10] = mat[7];
        mSlerpTmp[11] = mat[11];
        float tr = mSlerpTmp[0] + mSlerpTmp[4] + mSlerpTmp[8];
        // For the identity matrix tr = 3 and s = 2, so qw = 1. Then s = 0.25 and qx = qy = qz = 0.
        if (tr > 0.0) {
            float s = (float) Math.sqrt(tr + 1.0f);
            qw = s / 2.0f;
            s = 0.5f / s;
            qx = (mSlerpTmp[7] - mSlerpTmp[5]) * s;
            qy = (mSlerpTmp[2] - mSlerpTmp[6]) * s;
            qz = (mSlerpTmp[3] - mSlerpTmp[1]) * s;
        } else {
            // The largest diagonal element picks i, and axisNext gives the other two axes
            // cyclically; i = 2 gives j = 0 and k = 1.
            i = 0;
            if (mSlerpTmp[4] > mSlerpTmp[0]) {
                i = 1;
            }
            if (mSlerpTmp[8] > mSlerpTmp[i * 4]) {
                i = 2;
            }
            j = axisNext[i];
            k = axisNext[j];
            float s = (float) Math.sqrt((mSlerpTmp[i * 4] - (mSlerpTmp[j * 4] + mSlerpTmp[k * 4])) + 1.0);
            tmpQuat[i] = s * 0.5f;
            // With s zero the division is skipped, and every component then comes out zero.
            if (s != 0.0) {
                s = 0.5f / s;
            }
            tmpQuat[3] = (mSlerpTmp[j + k * 3] - mSlerpTmp[k + j * 3]) * s;
            tmpQuat[j] = (mSlerpTmp[i + j * 3] + mSlerpTmp[j + i * 3]) * s;
            tmpQuat[k] = (mSlerpTmp[i + k * 3] + mSlerpTmp[k + i * 3]) * s;
            qx = tmpQuat[0];
            qy = tmpQuat[1];
            qz = tmpQuat[2];
            qw = tmpQuat[3];
        }
        // Normalize the quaternion to unit length
        float mag = (float) Math.sqrt(qx * qx + qy * qy + qz * qz + qw * qw);
        qx /= mag;
        qy /= mag;
        qz /= mag;
        qw /= mag;
        normX = qx;
        normY = qy;
        normZ = qz;
        normW = qw;
        targetTx = mSlerpTmp[9];
        targetTy = mSlerpTmp[10];
        targetTz = mSlerpTmp[11];
        copyTx = targetTx;
        copyTy = targetTy;
        copyTz = targetTz;
        // The play clock and the recording limit restart along with the snapshot.
        prevKeyTime = 0;
        playTime = 0;
        pendingTime = startTime;
    }

    public final void setPlaybackData(byte[] data) {
        // Null drops both recording and playback. Otherwise playback reads data from its start,
        // and any recording is discarded.
        if (data == null) {
            recordBuffer = null;
            recordStream = null;
            playStream = null;
            playBuffer = null;
        } else {
            playBuffer = new ByteArrayInputStream(data);
            playStream = new DataInputStream(playBuffer);
            recordBuffer = null;
            recordStream = null;
        }
        prevKeyTime = 0;
        playTime = 0;
        lastRecordTime = 0;
        pendingTime = startTime;
    }

    public final void recordAt(float[] mat, long t) {
        // Backdating by minInterval makes the interval check pass for t itself. The keyframe is
        // still dropped if t is at or past pendingTime, and after this any t of 0 or more is.
        lastRecordTime = t - minInterval;
        writeKeyframe(mat, t);
        // stop further recording
        pendingTime = 0;
    }

    public final void writeKeyframe(float[] mat, long t) /*
     Record a keyframe of orientation data at time t.
     Skips if t >= pendingTime or if the minimum interval
     hasn't elapsed since the last record.
     Stores quaternion (x, y, z, w) + translation (tx, ty, tz) + time.
     */ {
        int i, j, k;
        float mSlerpTmp[];
        mSlerpTmp = new float[12];
        mSlerpTmp[0] = mat[0];
        mSlerpTmp[1] = mat[4];
        mSlerpTmp[2] = mat[8];
        mSlerpTmp[3] = mat[1];
        mSlerpTmp[4] = mat[5];
        mSlerpTmp[5] = mat[9];
        mSlerpTmp[6] = mat[2];
        mSlerpTmp[7] = mat[6];
        mSlerpTmp[8] = mat[10];
        mSlerpTmp[9] = mat[3];
        mSlerpTmp[10] = mat[7];
        mSlerpTmp[11] = mat[11];
        float tr = mSlerpTmp[0] + mSlerpTmp[4] + mSlerpTmp[8];
        // pendingTime is the recording limit. It starts at startTime, and recordAt() sets it to 0.
        if (t >= pendingTime) {
            return;
        }
        // skip if below minimum recording interval
        if (t < pendingTime && t - lastRecordTime >= minInterval) {
            // Because lastRecordTime starts at 0, with minInterval 100 a frame at t = 50 is
            // skipped and one at t = 100 is written.
            lastRecordTime = t;
            if (recordBuffer == null) {
                // first recording frame - initialize the output stream
                recordBuffer = new ByteArrayOutputStream();
                recordStream = new DataOutputStream(recordBuffer);
                // Starting a recording drops any playback stream, so interpolate() builds one from
                // the recorded bytes instead.
                playStream = null;
                playBuffer = null;
            }
            if (tr > 0.0) {
                float s = (float) Math.sqrt(tr + 1.0f);
                qw = s / 2.0f;
                s = 0.5f / s;
                qx = (mSlerpTmp[7] - mSlerpTmp[5]) * s;
                qy = (mSlerpTmp[2] - mSlerpTmp[6]) * s;
                qz = (mSlerpTmp[3] - mSlerpTmp[1]) * s;
            } else {
                i = 0;
                if (mSlerpTmp[4] > mSlerpTmp[0]) {
                    i = 1;
                }
                if (mSlerpTmp[8] > mSlerpTmp[i * 4]) {
                    i = 2;
                }
                j = axisNext[i];
                k = axisNext[j];
                float s = (float) Math.sqrt((mSlerpTmp[i * 4] - (mSlerpTmp[j * 4] + mSlerpTmp[k * 4])) + 1.0);
                tmpQuat[i] = s * 0.5f;
                if (s != 0.0) {
                    s = 0.5f / s;
                }
                tmpQuat[3] = (mSlerpTmp[j + k * 3] - mSlerpTmp[k + j * 3]) * s;
                tmpQuat[j] = (mSlerpTmp[i + j * 3] + mSlerpTmp[j + i * 3]) * s;
                tmpQuat[k] = (mSlerpTmp[i + k * 3] + mSlerpTmp[k + i * 3]) * s;
                qx = tmpQuat[0];
                qy = tmpQuat[1];
                qz = tmpQuat[2];
                qw = tmpQuat[3];
            }
            float mag = (float) Math.sqrt(qx * qx + qy * qy + qz * qz + qw * qw);
            qx /= mag;
            qy /= mag;
            qz /= mag;
            qw /= mag;
            try {
                // This field order is the order interpolate() reads back, so changing one means
                // changing both.
                recordStream.writeInt(Float.floatToIntBits(qx));
                recordStream.writeInt(Float.floatToIntBits(qy));
                recordStream.writeInt(Float.floatToIntBits(qz));
                recordStream.writeInt(Float.floatToIntBits(qw));
                recordStream.writeInt(Float.floatToIntBits(mSlerpTmp[9]));
                recordStream.writeInt(Float.floatToIntBits(mSlerpTmp[10]));
                recordStream.writeInt(Float.floatToIntBits(mSlerpTmp[11]));
                recordStream.writeLong(t);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    public final void rewind() /*
     Reset playback/record state, rebuilding the input stream from
     recorded data if needed, and restore the snapshot taken by setFromMatrix().
     */ {
        // The play stream reads a copy of the bytes recorded so far. Keyframes written after this
        // are not in it.
        if (playStream == null && recordBuffer != null) {
            playBuffer = new ByteArrayInputStream(recordBuffer.toByteArray());
            playStream = new DataInputStream(playBuffer);
        }
        if (playStream != null) {
            try {
                // This returns to the mark, which for a fresh ByteArrayInputStream is the start of
                // the data.
                playStream.reset();
            } catch (Exception e) {
                e.getMessage();
            }
        }
        qx = normX;
        qy = normY;
        qz = normZ;
        qw = normW;
        targetTx = copyTx;
        targetTy = copyTy;
        targetTz = copyTz;
        prevKeyTime = 0;
        playTime = 0;
        lastRecordTime = 0;
        pendingTime = startTime;
    }

    public final float[] interpolate(float[] dest, long t) /*
     Interpolate orientation at the given time, output to dest (4x4 row-major).

     Keyframes are read until one at or after t is loaded; the result is a
     linear blend between the previous and that keyframe, renormalized to
     unit length. Once the track is exhausted, dest[10] is set to -10000.
     */ {
        // With nothing recorded or loaded, dest is returned untouched.
        if (playBuffer == null && recordBuffer == null) {
            return dest;
        }

        try {
            // Past the last keyframe with no bytes left, only dest[10] is changed.
            if (playStream != null && playTime < t && playStream.available() == 0) {
                dest[10] = -10000.0f;
                return dest;
            }

            if (playBuffer == null && recordBuffer != null) {
                playBuffer = new ByteArrayInputStream(recordBuffer.toByteArray());
                playStream = new DataInputStream(playBuffer);
            }

            // -- Read the next keyframe when current time exceeds it --
            if (playTime < t && playStream.available() == 0) {
                dest[10] = -10000.0f; // sentinel: end of track reached
                return dest;
            }

            // Each pass reads one keyframe and recurses, so the call returns only once playTime is
            // at or past t or the data runs out. Skipping n keyframes nests n calls.
            if (playTime < t) {
                // Save previous keyframe state before reading the next one
                prevX = slerpX = qx;
                prevY = slerpY = qy;
                prevZ = slerpZ = qz;
                prevW = slerpW = qw;
                prevTx = targetTx;
                prevTy = targetTy;
                prevTz = targetTz;
                prevKeyTime = playTime;

                // Read: 4 floats (quaternion) + 3 floats (translation) + 1 long (time)
                qx = Float.intBitsToFloat(playStream.readInt());
                qy = Float.intBitsToFloat(playStream.readInt());
                qz = Float.intBitsToFloat(playStream.readInt());
                qw = Float.intBitsToFloat(playStream.readInt());
                targetTx = Float.intBitsToFloat(playStream.readInt());
                targetTy = Float.intBitsToFloat(playStream.readInt());
                targetTz = Float.intBitsToFloat(playStream.readInt());
                // A short read throws. The catch keeps whatever fields were read and returns dest
                // without writing it.
                playTime = playStream.readLong();

                return interpolate(dest, t);
            }

            // -- Interpolation parameter p = (t - prevKeyTime) / (playTime - prevKeyTime) --
            float p;
            // prevKeyTime 100, playTime 300 and t 150 give p = 0.25. p is 1 when both times are
            // equal, as before the first read with t at 0. A t earlier than prevKeyTime gives a
            // negative p.
            if (playTime == prevKeyTime) {
                p = 1.0f;
            } else {
                p = (float) (t - prevKeyTime) / (float) (playTime - prevKeyTime);
            }

            // -- SLERP-like LERP between prev and target quaternions --
            float dot = slerpX * qx + slerpY * qy + slerpZ * qz + slerpW * qw;
            if (dot < 0.0f) {
                // Negate one quaternion to take the short arc path on the 4D sphere
                slerpX = prevX - p * (qx + prevX);
                slerpY = prevY - p * (qy + prevY);
                slerpZ = prevZ - p * (qz + prevZ);
                slerpW = prevW - p * (qw + prevW);
            } else {
                slerpX = prevX + p * (qx - prevX);
                slerpY = prevY + p * (qy - prevY);
                slerpZ = prevZ + p * (qz - prevZ);
                slerpW = prevW + p * (qw - prevW);
            }
            // Normalize result so the quaternion stays on the unit sphere
            float mag = (float) Math.sqrt(slerpX * slerpX + slerpY * slerpY + slerpZ * slerpZ + slerpW * slerpW);
            slerpX /= mag;
            slerpY /= mag;
            slerpZ /= mag;
            slerpW /= mag;
            // Translation blends linearly with the same p and is not normalized.
            outTx = prevTx + p * (targetTx - prevTx);
            outTy = prevTy + p * (targetTy - prevTy);
            outTz = prevTz + p * (targetTz - prevTz);

            // -- Convert quaternion (slerpX,Y,Z,W) → 4x4 row-major rotation matrix --
            double xx = slerpX * slerpX,
                    xy = slerpX * slerpY, xz = slerpX * slerpZ, xw = slerpX * slerpW;
            double yy = slerpY * slerpY,
                    yz = slerpY * slerpZ, yw = slerpY * slerpW;
            double zz = slerpZ * slerpZ,
                    zw = slerpZ * slerpW;

            // Column 0 -- X-axis direction vector
            dest[0] = (float) (1.0 - 2.0 * (yy + zz));  // 1 - 2(y²+z²)
            dest[4] = (float) (2.0 * (xy - zw));        // 2(xy - zw)
            dest[8] = (float) (2.0 * (xz + yw));        // 2(xz + yw)
            // Column 1 -- Y-axis direction vector
            dest[1] = (float) (2.0 * (xy + zw));        // 2(xy + zw)
            dest[5] = (float) (1.0 - 2.0 * (xx + zz));  // 1 - 2(x²+z²)
            dest[9] = (float) (2.0 * (yz - xw));        // 2(yz - xw)
            // Column 2 -- Z-axis direction vector
            dest[2] = (float) (2.0 * (xz - yw));        // 2(xz - yw)
            dest[6] = (float) (2.0 * (yz + xw));        // 2(yz + xw)
            dest[10] = (float) (1.0 - 2.0 * (xx + yy)); // 1 - 2(x²+y²)

            // -- Translation column --
            dest[3] = outTx;
            dest[7] = outTy;
            dest[11] = outTz;
            // dest needs at least 16 entries. The bottom row is always 0, 0, 0, 1 here.
            dest[12] = 0.0f;
            dest[13] = 0.0f;
            dest[14] = 0.0f;
            dest[15] = 1.0f;

        } catch (Exception e) {
            e.getMessage();
        }

        return dest;
    }
    public long lastRecordTime;
    public long startTime;
    public long pendingTime;
    public long playTime;
    public long prevKeyTime;
    public long minInterval;

    private ByteArrayOutputStream recordBuffer;
    private DataOutputStream recordStream;
    private ByteArrayInputStream playBuffer;
    private DataInputStream playStream;

    public float qw;
    public float qx;
    public float qy;
    public float qz;
    public float slerpW;
    public float slerpX;
    public float slerpY;
    public float slerpZ;
    public float prevW;
    public float prevX;
    public float prevY;
    public float prevZ;
    public float targetTx;
    public float targetTy;
    public float targetTz;
    public float outTx;
    public float outTy;
    public float outTz;
    public float prevTx;
    public float prevTy;
    public float prevTz;

    public float normW;
    public float normX;
    public float normY;
    public float normZ;
    public float copyTx;
    public float copyTy;
    public float copyTz;

    public float[] tmpQuat;
    public int axisNext[] = {
        1, 2, 0
    };
};
