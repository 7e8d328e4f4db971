// Stands in for the watch's firmware upgrade over the air (SPOTA), which cannot be had here: the
// stand-in watch that, on the 0x0E reboot-to-upgrade frame, restarts into its bootloader (the link
// drops) and from then on offers the SPOTA service 0000fef5-... on its links. The bootloader takes
// the image as UpgradeActivity sends it: MEM_DEV 0x13 (SPI flash) starts it and is answered with
// status 0x10; GPIO_MAP is taken as it comes; PATCH_LEN, then that many bytes of PATCH_DATA, each
// block answered with 0x02; the end signal checks the last byte against the XOR of the others (0x02
// when it holds, 0x04 when not); the reboot signal installs a checked image and drops the link.
// Statuses are one-byte notifications of SERV_STATUS, once the phone has written its 2902 descriptor.
package com.brinoto.peers;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;

public class SpotaWatch extends StandInWatch {

    public static final UUID SPOTA_SERVICE = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
    public static final UUID MEM_DEV = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    public static final UUID GPIO_MAP = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651");
    public static final UUID MEM_INFO = UUID.fromString("6c53db25-47a1-45fe-a022-7c92fb334fd4");
    public static final UUID PATCH_LEN = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    public static final UUID PATCH_DATA = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    public static final UUID SERV_STATUS = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");
    public static final int IMG_STARTED = 0x10, CMP_OK = 0x02, CRC_ERR = 0x04;

    private final BluetoothGattService spota = new BluetoothGattService(SPOTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic status;
    private volatile boolean bootloader;
    private boolean offered;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final ByteArrayOutputStream block = new ByteArrayOutputStream();
    private int patchLength;
    private byte[] checked;
    private volatile byte[] firmware;

    public SpotaWatch() {
        for (UUID uuid : new UUID[]{MEM_DEV, GPIO_MAP, MEM_INFO, PATCH_LEN, PATCH_DATA}) {
            spota.addCharacteristic(new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                            | BluetoothGattCharacteristic.PROPERTY_READ,
                    BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ));
        }
        status = new BluetoothGattCharacteristic(SERV_STATUS,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        status.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        spota.addCharacteristic(status);
    }

    /** True from the reboot to the bootloader until the reboot that ends the upgrade. */
    public boolean inBootloader() {
        return bootloader;
    }

    /** The firmware installed by the last upgrade; null before one. */
    public byte[] firmware() {
        return firmware;
    }

    @Override
    protected void written(UUID characteristic, byte[] value) {
        super.written(characteristic, value);
        if (WRITE.equals(characteristic)) {
            if ((value[0] & 0xFF) == 0x0E && Arrays.equals(Arrays.copyOfRange(value, 1, 9),
                    new byte[]{0x12, 0x34, 0x56, 0x78, (byte) 0xFE, (byte) 0xDC, (byte) 0xBA, (byte) 0x98})) {
                reboot(true);
            }
        } else if (!bootloader) {
            return;
        } else if (MEM_DEV.equals(characteristic)) {
            memory(littleEndian(value));
        } else if (PATCH_LEN.equals(characteristic)) {
            patchLength = littleEndian(value);
            block.reset();
        } else if (PATCH_DATA.equals(characteristic)) {
            block.write(value, 0, value.length);
            if (block.size() >= patchLength) {
                byte[] bytes = block.toByteArray();
                received.write(bytes, 0, bytes.length);
                block.reset();
                send(status, new byte[]{CMP_OK});
            }
        }
    }

    private void memory(int signal) {
        if (signal >>> 24 == 0x13) {
            received.reset();
            block.reset();
            checked = null;
            send(status, new byte[]{IMG_STARTED});
        } else if (signal == 0xFE000000) {
            byte[] image = received.toByteArray();
            byte sum = 0;
            for (int i = 0; i < image.length - 1; i++) {
                sum ^= image[i];
            }
            boolean holds = image.length > 0 && sum == image[image.length - 1];
            checked = holds ? Arrays.copyOf(image, image.length - 1) : null;
            send(status, new byte[]{(byte) (holds ? CMP_OK : CRC_ERR)});
        } else if (signal == 0xFD000000) {
            if (checked != null) {
                firmware = checked;
            }
            reboot(false);
        }
    }

    /** The watch restarts, into its bootloader or its firmware, a moment after the write: the link drops. */
    private void reboot(final boolean toBootloader) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (toBootloader && !offered) {
                addService(spota);
                offered = true;
            }
            bootloader = toBootloader;
            if (isLinked()) {
                disconnect();
            }
        });
    }

    private static int littleEndian(byte[] value) {
        int v = 0;
        for (int i = value.length - 1; i >= 0; i--) {
            v = (v << 8) | (value[i] & 0xFF);
        }
        return v;
    }
}
