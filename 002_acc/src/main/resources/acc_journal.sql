-- Tabel jurnal yang dibaca LabaRugi dan Neraca
CREATE TABLE IF NOT EXISTS acc_journal (
    tgl DATE NOT NULL,
    akun VARCHAR(2) NOT NULL,
    ktgr VARCHAR(6) NOT NULL CHECK (ktgr IN ('debet', 'kredit')),
    jumlah BIGINT NOT NULL
);
