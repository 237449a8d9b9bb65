/*
 * Pairs a GATT service UUID string with the characteristic UUID string searched for inside it.
 */
package hk.com.selsaza.videopen.service;

final class GattUuidPair {
    String serviceUuid = "";
    String characteristicUuid = "";

    public GattUuidPair(String serviceUUID, String characteristicUUID) {
        this.serviceUuid = serviceUUID;
        this.characteristicUuid = characteristicUUID;
    }
}
