-- 地区表：省、市、县（区）与乡镇（街道）。regionid 为行政区划代码（乡镇为县或市的代码加三位），
-- parentid 为上一级的代码（省为 0）。
create table if not exists wheelcity (regionid integer primary key, parentid integer not null, name text not null)
