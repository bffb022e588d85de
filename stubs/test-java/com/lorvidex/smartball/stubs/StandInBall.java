// Stand-in for the ball, a device that can't be had here (see the class comment).
package com.lorvidex.smartball.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lorvidex.smartball.provider.bluetooth.BallConnectionService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * STAND-IN for the ball, a Bluetooth LE device that can't be had here (see the README). Under
 * Robolectric's Bluetooth shadows it plays the ball's side of the protocol written at the top of
 * BallConnectionService: it advertises its service, accepts the app's GATT connection, answers
 * pairing and status (battery, charger, firmware version), arms (READY) and, when kicked while armed,
 * computes the accelerometer samples of a kick of the given speed and spin (int16 x, y, z at about
 * 512 counts per g, at rest first) and serves them as the kick file. It takes a firmware image
 * (checked by its CRC-32, then installed with a restart) and drops the link when told.
 * start() also does the host's part that Android would do: Bluetooth on, and the app's service
 * registered for binding (Robolectric doesn't start bound services).
 */
public final class StandInBall {

    public static final String ADDRESS = "5B:A1:10:00:00:01";
    private static final double DRAG = 0.025; // 0.5 * air density * drag coefficient (0.46) * area / mass of a size-5 ball
    private static StandInBall ball;

    public int battery = 80;
    public boolean onCharger;
    public boolean charging;
    public int firmwareMajor = 3;
    public int firmwareMinor = 5;
    public int sampleRate = 1000;

    private final Application app;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic events;
    private final BluetoothGattCharacteristic data;
    private final ScanResult advertisement;

    private boolean switchedOn;
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private boolean armed;
    private byte[] kickFile;
    private ByteArrayOutputStream image;
    private int imageSize;

    private final Runnable armTimeout = () -> {
        armed = false;
        notifyEvent(BallConnectionService.EVENT_TIMEOUT);
    };

    /** Bluetooth on, the app's ball service bindable, and a ball switched on nearby. */
    public static StandInBall start() {
        Application app = RuntimeEnvironment.getApplication();
        if (ball == null || ball.app != app) {
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            BallConnectionService service = Robolectric.setupService(BallConnectionService.class);
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, BallConnectionService.class), service.onBind(null));
            ball = new StandInBall(app);
            ball.switchOn();
        }
        return ball;
    }

    private StandInBall(Application app) {
        this.app = app;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        service = new BluetoothGattService(BallConnectionService.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BallConnectionService.COMMAND_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        events = new BluetoothGattCharacteristic(BallConnectionService.EVENT_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        events.addDescriptor(new BluetoothGattDescriptor(BallConnectionService.CLIENT_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(events);
        data = new BluetoothGattCharacteristic(BallConnectionService.DATA_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        data.setValue(le32(0));
        service.addCharacteristic(data);
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);

        // Advertisement: the complete list of 128-bit service UUIDs (little-endian), then the name.
        ByteBuffer record = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        UUID uuid = BallConnectionService.SERVICE_UUID;
        record.put((byte) 17).put((byte) 0x07).putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits());
        record.put((byte) 5).put((byte) 0x09).put("Ball".getBytes());
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, record.array()));
        advertisement = new ScanResult(device, scanRecord, -50, System.nanoTime());
    }

    /** The ball wakes up and advertises until a phone connects. */
    public void switchOn() {
        switchedOn = true;
        advertise(true);
    }

    /** The ball goes to sleep or out of range: it stops advertising and the link drops. */
    public void switchOff() {
        switchedOn = false;
        advertise(false);
        dropLink();
    }

    /** The phone's Bluetooth goes off or on, as Android does it: off drops the link, and the new state is broadcast. */
    public void setPhoneBluetooth(boolean on) {
        if (!on) {
            dropLink();
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        if (on && switchedOn && gatt == null) {
            advertise(true); // the phone hears the ball again
        }
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
    }

    public boolean isConnected() {
        return gatt != null;
    }

    /** A kick of the given launch speed (m/s) and backspin (revolutions/s); recorded only when armed. */
    public boolean kick(double speed, double spin) {
        return kick(speed, 15, spin, 180);
    }

    /** Spin axis as the analysis reports it: 180 backspin, 90 curving right, 270 curving left. */
    public boolean kick(double speed, double launchAngle, double spin, double spinAxis) {
        if (!armed || gatt == null) {
            return false;
        }
        armed = false;
        handler.removeCallbacks(armTimeout);
        notifyEvent(BallConnectionService.EVENT_KICK);
        data.setValue(le32(0));
        kickFile = kickFile(samples(speed, launchAngle, spin, spinAxis));
        // Saving the recording takes the ball a moment; the file's size shows once it is done.
        handler.postDelayed(() -> data.setValue(le32(kickFile.length)), 300);
        return true;
    }

    // ------------------------------------------------------------------ the link

    private void advertise(boolean on) {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        ShadowBluetoothLeScanner shadow = shadowOf(scanner);
        Set<ScanResult> advertised = ReflectionHelpers.getField(shadow, "scanResults");
        if (!on) {
            advertised.remove(advertisement);
            return;
        }
        shadow.addScanResult(advertisement);
        for (ScanCallback callback : shadow.getScanCallbacks()) {
            handler.post(() -> callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement));
        }
    }

    private void onConnect(BluetoothGatt newGatt) {
        if (!switchedOn || gatt != null) {
            return; // nobody answers: the connection attempt goes nowhere
        }
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        gatt = newGatt;
        appCallback = shadow.getGattCallback();
        shadow.setGattCallback(new Link(appCallback));
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(events);
        events.getDescriptor(BallConnectionService.CLIENT_CONFIG_UUID).setValue(null);
        advertise(false);
        handler.postDelayed(() -> shadow.notifyConnection(ADDRESS), 50);
    }

    private void dropLink() {
        if (gatt != null) {
            shadowOf(gatt).notifyDisconnection(ADDRESS);
        }
    }

    private void onLinkDown() {
        gatt = null;
        armed = false;
        image = null;
        handler.removeCallbacks(armTimeout);
        if (switchedOn) {
            handler.postDelayed(() -> advertise(switchedOn && gatt == null), 500);
        }
    }

    /** Sits between the phone's GATT client and its callback: the ball sees each write, then the phone hears of it. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback phone;

        Link(BluetoothGattCallback phone) {
            this.phone = phone;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (g == gatt && newState == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED) {
                onLinkDown();
            }
            phone.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            phone.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (g == gatt) {
                onCommand(characteristic.getValue());
            }
            phone.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            phone.onCharacteristicRead(g, characteristic, value, status);
        }
    }

    // ------------------------------------------------------------------ commands

    private void onCommand(byte[] command) {
        ByteBuffer arguments = ByteBuffer.wrap(command, 1, command.length - 1).order(ByteOrder.LITTLE_ENDIAN);
        switch (command[0]) {
            case BallConnectionService.PAIR:
                notifyEvent(BallConnectionService.EVENT_PAIRED, 0);
                break;
            case BallConnectionService.STATUS:
                notifyEvent(BallConnectionService.EVENT_STATUS, battery, (onCharger ? 1 : 0) | (charging ? 2 : 0),
                        firmwareMajor, firmwareMinor);
                break;
            case BallConnectionService.ARM:
                if (onCharger) {
                    notifyEvent(BallConnectionService.EVENT_ERROR, 1); // it can't record on the charger
                } else {
                    armed = true;
                    notifyEvent(BallConnectionService.EVENT_READY);
                    handler.postDelayed(armTimeout, 30000);
                }
                break;
            case BallConnectionService.DISARM:
                armed = false;
                handler.removeCallbacks(armTimeout);
                break;
            case BallConnectionService.READ_FILE:
                int offset = arguments.getInt();
                int end = Math.min(kickFile.length, offset + BallConnectionService.CHUNK_SIZE);
                data.setValue(Arrays.copyOfRange(kickFile, offset, end));
                break;
            case BallConnectionService.FIRMWARE_BEGIN:
                if (battery < 50 && !onCharger) {
                    notifyEvent(BallConnectionService.EVENT_FIRMWARE, 1);
                } else {
                    imageSize = arguments.getInt();
                    image = new ByteArrayOutputStream();
                    notifyEvent(BallConnectionService.EVENT_FIRMWARE, 0);
                }
                break;
            case BallConnectionService.FIRMWARE_DATA:
                if (image != null) {
                    image.write(command, 1, command.length - 1);
                }
                break;
            case BallConnectionService.FIRMWARE_END:
                install();
                break;
            case BallConnectionService.FIRMWARE_CANCEL:
                image = null;
                break;
            default:
                break;
        }
    }

    /** Image: "SBFW", major, minor, 2 spare bytes, the program, then a CRC-32 of all before it. */
    private void install() {
        byte[] bytes = image == null ? new byte[0] : image.toByteArray();
        image = null;
        CRC32 crc = new CRC32();
        crc.update(bytes, 0, Math.max(0, bytes.length - 4));
        boolean good = bytes.length == imageSize && bytes.length > 12 && new String(bytes, 0, 4).equals("SBFW")
                && (int) crc.getValue() == ByteBuffer.wrap(bytes, bytes.length - 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        if (!good) {
            notifyEvent(BallConnectionService.EVENT_FIRMWARE, 2);
            return;
        }
        // Installing restarts the ball: the link drops and it advertises again with the new version.
        firmwareMajor = bytes[4];
        firmwareMinor = bytes[5];
        handler.postDelayed(() -> {
            switchedOn = false;
            dropLink();
        }, 200);
        handler.postDelayed(this::switchOn, 3000);
    }

    private void notifyEvent(int... values) {
        byte[] event = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            event[i] = (byte) values[i];
        }
        BluetoothGatt link = gatt;
        handler.postDelayed(() -> {
            byte[] config = events.getDescriptor(BallConnectionService.CLIENT_CONFIG_UUID).getValue();
            if (link == gatt && Arrays.equals(config, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                events.setValue(event);
                appCallback.onCharacteristicChanged(link, events, event);
            }
        }, 20);
    }

    // ------------------------------------------------------------------ the kick

    /** [rate u16][count u16], then x, y, z (int16) of each sample; little-endian. */
    private byte[] kickFile(short[][] samples) {
        ByteBuffer file = ByteBuffer.allocate(4 + samples.length * 6).order(ByteOrder.LITTLE_ENDIAN);
        file.putShort((short) sampleRate).putShort((short) samples.length);
        for (short[] sample : samples) {
            file.putShort(sample[0]).putShort(sample[1]).putShort(sample[2]);
        }
        return file.array();
    }

    /**
     * The sensor's readings: gravity while the ball rests, an 8 ms impact pushing it off at the
     * launch velocity (ringing the shell), then in flight only the air drag, seen in the ball's own
     * turning frame. Counts are 512 per g.
     */
    private short[][] samples(double speed, double launchAngle, double spin, double spinAxis) {
        Random random = new Random(Double.doubleToLongBits(speed * 31 + spin));
        int kickIndex = sampleRate == 1000 ? 300 : 220;
        int count = kickIndex + (sampleRate == 1000 ? 770 : 420);
        double[][] rest = multiply(multiply(rotation(new double[] {1, 0, 0}, 0.4), rotation(new double[] {0, 1, 0}, 0.2)),
                rotation(new double[] {0, 0, 1}, 0.3));
        double angle = Math.toRadians(launchAngle);
        double axisAngle = Math.toRadians(180 - spinAxis);
        double[] velocity = {0, speed * Math.cos(angle), speed * Math.sin(angle)};
        double[] launch = velocity.clone();
        double[] spinAxisVector = {Math.cos(axisAngle), Math.sin(axisAngle) * Math.sin(angle), -Math.sin(axisAngle) * Math.cos(angle)};
        double omega = 2 * Math.PI * spin;
        double dt = 1.0 / sampleRate;
        double[] gravity = apply(transpose(rest), new double[] {0, 0, 512});
        double[] ringPhase = {random.nextDouble() * 2 * Math.PI, random.nextDouble() * 2 * Math.PI, random.nextDouble() * 2 * Math.PI};
        short[][] out = new short[count][3];
        for (int i = 0; i < count; i++) {
            double t = (i - kickIndex) * dt;
            double[] reading;
            if (i < 60 || t < 0) {
                reading = gravity.clone();
            } else {
                double[][] turned = omega > 0 ? multiply(rotation(spinAxisVector, omega * t), rest) : rest;
                double[] force = new double[3];
                if (t < 0.008) {
                    double push = 3125 / 9.81 * 512 * Math.sin(Math.PI * t / 0.008) / speed;
                    for (int k = 0; k < 3; k++) {
                        force[k] = launch[k] * push;
                    }
                } else {
                    double airSpeed = Math.sqrt(velocity[0] * velocity[0] + velocity[1] * velocity[1] + velocity[2] * velocity[2]);
                    for (int k = 0; k < 3; k++) {
                        force[k] = -DRAG * airSpeed * velocity[k] / 9.81 * 512;
                        velocity[k] += (-DRAG * airSpeed * velocity[k] - (k == 2 ? 9.81 : 0)) * dt;
                    }
                }
                reading = apply(transpose(turned), force);
                for (int k = 0; k < 3; k++) {
                    reading[k] += 1500 * Math.exp(-t / 0.006) * Math.sin(2 * Math.PI * 180 * t + ringPhase[k]);
                }
            }
            for (int k = 0; k < 3; k++) {
                double noise = i < 60 ? (random.nextDouble() * 4 - 2) : random.nextGaussian() * 2;
                out[i][k] = (short) Math.max(-16000, Math.min(16000, Math.round(reading[k] + noise)));
            }
        }
        return out;
    }

    private static double[][] rotation(double[] axis, double angle) {
        double norm = Math.sqrt(axis[0] * axis[0] + axis[1] * axis[1] + axis[2] * axis[2]);
        double x = axis[0] / norm, y = axis[1] / norm, z = axis[2] / norm;
        double c = Math.cos(angle), s = Math.sin(angle), C = 1 - c;
        return new double[][] {
                {c + x * x * C, x * y * C - z * s, x * z * C + y * s},
                {y * x * C + z * s, c + y * y * C, y * z * C - x * s},
                {z * x * C - y * s, z * y * C + x * s, c + z * z * C}};
    }

    private static double[][] multiply(double[][] a, double[][] b) {
        double[][] m = new double[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                for (int k = 0; k < 3; k++) {
                    m[i][j] += a[i][k] * b[k][j];
                }
            }
        }
        return m;
    }

    private static double[][] transpose(double[][] a) {
        return new double[][] {{a[0][0], a[1][0], a[2][0]}, {a[0][1], a[1][1], a[2][1]}, {a[0][2], a[1][2], a[2][2]}};
    }

    private static double[] apply(double[][] m, double[] v) {
        return new double[] {
                m[0][0] * v[0] + m[0][1] * v[1] + m[0][2] * v[2],
                m[1][0] * v[0] + m[1][1] * v[1] + m[1][2] * v[2],
                m[2][0] * v[0] + m[2][1] * v[1] + m[2][2] * v[2]};
    }

    private static byte[] le32(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }
}
