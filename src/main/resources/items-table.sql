-- Items table read by Miner's Luck (MariaDB): mining a block of InitialItem may also give one
-- NewItem. Both hold Material names, e.g. ('DIAMOND_ORE', 'EMERALD'). Point the setting
-- database.prisons-items-table at this table.
CREATE TABLE IF NOT EXISTS prisons_items (
    InitialItem VARCHAR(64) NOT NULL,
    NewItem VARCHAR(64) NOT NULL
);
